/*
 * Shows a match's photo gallery as a swipeable carousel with a dot indicator. The match and a
 * context come only through the two-argument constructor. onCreate starts a loader only when the
 * match is present; the loader fetches the gallery URL, parses the XML into a UIGallery and
 * records whether it is a favourite. onLoadFinished then builds one image fragment per picture.
 * With the no-argument constructor content stays null, no load starts and the loading view stays
 * visible.
 */
package com.ralberex.mediotiempo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.legacy.util.APIUtils;
import com.ralberex.mediotiempo.object.UIComplexMatch;
import com.ralberex.mediotiempo.object.UIGallery;
import com.ralberex.mediotiempo.object.UIImage;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import mx.cyvavik.internal.commons.androidutils.adapter.CarouselPagerAdapter;

public class MDGalleryFragment extends MDMTBaseFragment implements ViewPager.OnPageChangeListener,
        LoaderManager.LoaderCallbacks<UIGallery> {

    //ATTRIBUTES
    public static final String PARAM_GALLERY_ITEM = "param_gallery";

    //UI
    private ViewPager vpGallery;
    /**
     * Hidden when the gallery holds exactly one image.
     */
    private CircleIndicator ciIndicator;
    private View loader;

    //UTILS
    private int pagesSeen;
    /**
     * Supplies the match id for tagging and the gallery URL for the loader; null unless the
     * two-argument constructor was used.
     */
    private UIComplexMatch content;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Context context;

    public MDGalleryFragment() {
        pagesSeen = 0;
    }

    /**
     * This is the only path that sets content and context, which onCreate and onCreateLoader need.
     */
    @SuppressLint("ValidFragment")
    public MDGalleryFragment(UIComplexMatch result, Context context) {
        pagesSeen = 0;
        content = result;
        this.context = context;
    }

    protected void assignStringTag() {
        // With null content the tags stay unset, so the base class's tagViewWithStrings only logs
        // the class name.
        if(content != null){
            this.mStringTagComScore = "mtGaleria";
            this.mStringTagAnalytics = this.content.match.id;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);

        vpGallery = (ViewPager) v.findViewById(R.id.act_gallery_vp);
        ciIndicator = (CircleIndicator) v.findViewById(R.id.act_gallery_indicator);
        loader = v.findViewById(R.id.act_gallery_loader);

        return v;
    }

    @Override
    public Loader<UIGallery> onCreateLoader(int i, Bundle bundle) {
        // Reached only from onCreate after content was checked non-null, so galleryUrl can be read
        // here.
        return new SimpleGalleryLoader(this.context, content.galleryUrl);
    }

    @Override
    public void onLoadFinished(Loader<UIGallery> loader, UIGallery uiGallery) {
        // A null result, from any fetch or parse failure, leaves the loading view shown with no
        // message; an empty gallery hides it and shows a toast.
        if(uiGallery != null){
            this.loader.setVisibility(View.GONE);
            ArrayList<UIImage> images = uiGallery.images;
            int size = images.size();
            if(size == 0){
                Toast.makeText(getContext(), R.string.error_no_data, Toast.LENGTH_LONG).show();
            }
            else if(size > 0){
                // A single image needs no page dots.
                if(size == 1){
                    //Hide the carousel pager indicator
                    ciIndicator.setVisibility(View.GONE);
                }

                ArrayList<Fragment> fragmentImages = new ArrayList<>();
                // Each image becomes its own page, carrying its URL and title plus the gallery's
                // identifier.
                for(UIImage image : images){
                    fragmentImages.add(NetImageFragment.newInstance(
                            image.url, uiGallery.identifier, image.title));
                }
                vpGallery.setAdapter(new CarouselPagerAdapter(getChildFragmentManager(), fragmentImages));
                vpGallery.addOnPageChangeListener(this);
                ciIndicator.setViewPager(vpGallery);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<UIGallery> loader) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(content != null){
            this.assignStringTag();
            // forceLoad is needed because initLoader alone does not start an AsyncTaskLoader that
            // does not override onStartLoading.
            getLoaderManager().initLoader(0, null, this).forceLoad();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //Count the image as "seen" if the user goes forward
        if(pagesSeen < position){
            pagesSeen = position;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------
    //HELPER

    private static class SimpleGalleryLoader extends AsyncTaskLoader<UIGallery> {

        private final String sourceUrl;
        private final Context context;

        SimpleGalleryLoader(Context context, String url){
            super(context);
            this.sourceUrl = url;
            this.context = context;
        }

        @Override
        public UIGallery loadInBackground() {
            UIGallery result;

            // Any exception from the request, the XML parse or the favourite lookup yields null,
            // which onLoadFinished treats as no data.
            try{
                String response = Utils.doSimpleGETRequest(sourceUrl);
                result = APIUtils.parseGalleryFromXML(response);
                result.contentUrl = this.sourceUrl;
                // contentUrl is set first because the favourite lookup is keyed by it.
                result.isFavourite = Utils.isContentFavourite(this.context, result.contentUrl);
            }
            catch(Exception e){
                e.printStackTrace();
                result = null;
            }
            return result;
        }
    }
}
