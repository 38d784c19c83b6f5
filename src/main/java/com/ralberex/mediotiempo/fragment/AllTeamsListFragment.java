/*
 * Lists tournaments as expandable sections and lets the user toggle alert subscriptions for their
 * teams. performTask fetches the tournaments in the background, builds one empty section per
 * tournament with the featured one first, and loads favourite team ids from Realm. Expanding a
 * section with no rows starts TeamGetterTask, which shows a loader row and then fills the section
 * with teams marked subscribed from those favourites. Tapping a team's notification icon updates
 * the favourites, flips the flag on the shown rows and sends a pending task to
 * SubscriptionService. The teams list and the favourites list are shared by the background tasks
 * and the adapter.
 */
package com.ralberex.mediotiempo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.activity.TeamDetailActivity;
import com.ralberex.mediotiempo.adapter.ExpandableAdapter;
import com.ralberex.mediotiempo.object.FavouriteTeam;
import com.ralberex.mediotiempo.object.UITeam;
import com.ralberex.mediotiempo.object.UITournament;
import com.ralberex.mediotiempo.service.SubscriptionService;
import com.ralberex.mediotiempo.util.APIParser;
import com.ralberex.mediotiempo.util.Properties;
import com.ralberex.mediotiempo.util.Utils;
import com.ralberex.mediotiempo.view.TeamRowViewHolder;
import com.ralberex.mediotiempo.view.TextRowViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.object.HeadedList;
import mx.cyvavik.internal.commons.androidutils.view.AsyncTaskRecyclerView;

public class AllTeamsListFragment extends MDMTBaseFragment implements AsyncTaskRecyclerView.TaskEventHandler, View.OnClickListener {
	
	private AsyncTaskRecyclerView asyncTaskRecyclerView;
	/**
	 * One entry per tournament: the header is the tournament and the contents are its team rows, a
	 * loader row or an error row; rebuilt on every performTask.
	 */
	private ArrayList<HeadedList<ExpandableAdapter.ListElement, ExpandableAdapter.ListElement>> teams;
	private ExpandableRVAdapter adapter;
	/**
	 * Ids of favourite teams, copied from Realm and changed on every subscription tap; used to
	 * mark newly loaded teams as subscribed.
	 */
	private final ArrayList<String> favs = new ArrayList<>();
	
	public AllTeamsListFragment() {
	}

	@Override
	protected void assignStringTag() {
		mStringTagComScore = "mtConfiguracionAlertas";
		mStringTagAnalytics = "mtConfiguracionAlertas";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		this.asyncTaskRecyclerView = (AsyncTaskRecyclerView) inflater.inflate(R.layout.view_generic_asyncrv, container, false);
		
		AsyncTaskRecyclerView.PlaceholderViewContainer ph = new AsyncTaskRecyclerView.PlaceholderViewContainer();
		ph.view = inflater.inflate(R.layout.view_placeholder, null, false);
		ph.imageViewForPlaceholderId = 0;
		ph.textViewForMessageId = R.id.view_placeholder_tv;
		
		View loader = inflater.inflate(R.layout.view_loading, null, false);
		
		// This fragment is the task handler, so the view calls performTask to load and
		// buildAdapter once a load succeeds.
		asyncTaskRecyclerView.initWithSwipeRefresh(ph, loader, new AsyncTaskRecyclerView.TaskEventBundle(this, 0), Properties.SWIPE_LAYOUT_COLORS);
		
		return this.asyncTaskRecyclerView;
	}

	@Override
	public void onStop() {
		// Cancels any load still running so the task does not keep working after the fragment has
		// stopped.
		this.asyncTaskRecyclerView.cancelAsyncTask();
		super.onStop();
	}

	@Override
	public AsyncTaskRecyclerView.ResultBundle performTask(AsyncTask runningTask, Object input) {
		AsyncTaskRecyclerView.ResultBundle result = new AsyncTaskRecyclerView.ResultBundle(null, null, null, 0);
		try {
			// The result starts as an unknown error and is only cleared on the success path; the
			// bundle from the line above stays in use if getString throws here.
			result = new AsyncTaskRecyclerView.ResultBundle(null, getString(R.string.error_unknown), null, 0);
			
			// Reset so a swipe refresh rebuilds the sections from scratch.
			this.teams = new ArrayList<>();
			
			String data = Utils.doSimpleGETRequest("http://api.scoreboard.example/v1/features/competitions");
			ArrayList<UITournament> tournaments = APIParser.parseTournamentsFromJSON(data);
			
			if (tournaments.isEmpty()) {
				result.errorMessage = getString(R.string.error_no_data);
				result.data = null;
			} else {
				
				// Realm is initialised with the context before the default instance is requested.
				Realm.init(getContext());
				Realm realm = Realm.getDefaultInstance();
				RealmResults<FavouriteTeam> dbFavs = realm.where(FavouriteTeam.class).findAll();
				// Cleared first so a refresh does not add the same ids twice.
				this.favs.clear();
				for(FavouriteTeam team : dbFavs) {
					this.favs.add(team.getId());
				}
				// The ids were copied into plain strings, so the favourites stay usable after the
				// instance is closed.
				realm.close();
				
				// the featured tournament is moved to the top of the list
				boolean foundFeatureTournament = false;
				for (UITournament tournament : tournaments) {
					HeadedList<ExpandableAdapter.ListElement, ExpandableAdapter.ListElement> element = new HeadedList<>();
					UITournament.AsExpandable header = new UITournament.AsExpandable(tournament);
					element.setHeader(header);
					element.setContents(new ArrayList<ExpandableAdapter.ListElement>());
					// Only the first match moves to index 0 and the rest keep their order:
					// tournaments A, F (featured) and C become F, A, C.
					if (!foundFeatureTournament && tournament.id.equals("9d6460c9-47d8-4017-9f5d-70d79017e244")) {
						this.teams.add(0, element);
						foundFeatureTournament = true;
					} else {
						this.teams.add(element);
					}
				}
				
				result.data = this.teams;
				if (result.data.isEmpty()) {
					result.errorMessage = getString(R.string.error_no_data);
					result.data = null;
				} else {
					// A null error message with non-null data is the success outcome.
					result.errorMessage = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// getString can itself fail, so that failure is caught separately and the earlier
				// message is kept.
				result.errorMessage = getString(R.string.error_not_available);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public UpdateableAdapter buildAdapter(ArrayList<?> dataFromSuccessfulTask) {
		// The listener removes itself, so it runs on the first layout only and then expands the
		// section at index 0, the featured tournament when it was found.
		this.asyncTaskRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				asyncTaskRecyclerView.removeOnLayoutChangeListener(this);
				// expand the first section once the list is laid out
				new SectionExpandingTask().execute((UITournament.AsExpandable) teams.get(0).getHeader());
			}
		});
		// The adapter receives the same teams list that the tasks change, so each updateDataset
		// call shows their edits.
		this.adapter = new ExpandableRVAdapter(this.teams, getContext(), this);
		return this.adapter;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.row_simple_team_ic_notification:
				UITeam team = (UITeam) view.getTag();
				SubscriptionService.PendingTask task = new SubscriptionService.PendingTask();
				task.idToSubscribe = team.id;
				task.einflussId = team.einflussId;
				task.teamLogoUrl = team.logoUrl;
				task.teamName = team.name;
				// Inverts the row's current state: a team not yet subscribed produces a subscribe
				// task, and a subscribed one an unsubscribe task.
				task.isSubscribing = !team.subscribed;
				
				if (task.isSubscribing) {
					// The favourites are updated at once, so sections loaded later already show
					// the new state.
					this.favs.add(team.id);
				} else {
					this.favs.remove(team.id);
				}
				// double update (UI Feedback + DB)
				new SubscriptionUIUpdaterTask().execute(team);
				
				Intent intent = new Intent(getContext(), SubscriptionService.class);
				intent.putExtra(SubscriptionService.PARAM_SUB_TASK, task);
				// The pending task travels to the service as an intent extra.
				getActivity().startService(intent);
				break;
			case R.id.row_simple_text:
				// The header view's tag is the section element set in onBindViewHolder.
				new SectionExpandingTask().execute((UITournament.AsExpandable) view.getTag());
				break;
			case R.id.row_simple_team_container_content:
				UITeam t = (UITeam) view.getTag();
				Intent i = new Intent(getContext(), TeamDetailActivity.class);
				i.putExtra(TeamDetailActivity.PARAM_TEAM_ITEM, t);
				startActivity(i);
				break;
		}
	}
	
	/**
	 * Finds the tapped section by tournament id off the main thread and toggles its expanded flag;
	 * afterwards it either redraws or fetches the section's teams.
	 */
	private class SectionExpandingTask extends AsyncTask<UITournament.AsExpandable, Void, Void> {
		
		private int position;
		private ArrayList<ExpandableAdapter.ListElement> children;
		private UITournament.AsExpandable tournament;
		
		@Override
		protected Void doInBackground(UITournament.AsExpandable... t) {
			
			for (int i=0, iSize = teams.size(); i<iSize; i++) {
				UITournament.AsExpandable header = (UITournament.AsExpandable) teams.get(i).getHeader();
				if (header.id.equals(t[0].id)) {
					this.position = i;
					children = teams.get(i).getContents();
					tournament = header;
					// Flips the flag, for example from collapsed to expanded, on the header that
					// is stored in the list.
					header.setIsExpanded(!header.isExpanded());
					teams.get(i).setHeader(header);
					break;
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			try {
				// Any row, including a loader or error row, counts as loaded content and only
				// causes a redraw; an empty section has never been filled and starts a fetch.
				if (children.size() > 0) {
					adapter.updateDataset(teams);
				} else {
					new TeamGetterTask(this.position).execute(this.tournament);
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	private class TeamGetterTask extends AsyncTask<UITournament.AsExpandable, Void, ArrayList<ExpandableAdapter.ListElement>> {
		
		/**
		 * Index of the section in teams, taken from SectionExpandingTask.
		 */
		private final int tournamentPosition;
		
		TeamGetterTask(int tournamentPosition) {
			this.tournamentPosition = tournamentPosition;
		}
		
		@Override
		protected void onPreExecute() {
			try {
				// A single loader row stands in for the section until the teams arrive.
				ArrayList<ExpandableAdapter.ListElement> child = new ArrayList<>();
				child.add(new ListLoader());
				teams.get(tournamentPosition).setContents(child);
				// Runs on the main thread before the request, so the loader row shows while the
				// fetch runs.
				adapter.updateDataset(teams);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		@Override
		protected ArrayList<ExpandableAdapter.ListElement> doInBackground(UITournament.AsExpandable... params) {
			ArrayList<ExpandableAdapter.ListElement> children = new ArrayList<>();
			try {
				UITournament.AsExpandable tournament = params[0];
				String data = Utils.doSimpleGETRequest("http://api.scoreboard.example/v1/features/competitions/" + tournament.id + "/teams");
				// A null or empty response leaves the list empty; the section then stays empty,
				// and expanding it again fetches again.
				if (data != null && !data.isEmpty()) {
					ArrayList<UITeam> listOfTeams = APIParser.parseTeamsFromJSON(data);
					if(listOfTeams.size() > 0) {
						for(int i = 0, iSize = listOfTeams.size(); i < iSize; i++) {
							UITeam team = listOfTeams.get(i);
							// mark teams already stored as favourites
							for (int j=0, jSize = favs.size(); j<jSize;j++) {
								if(team.id.equals(favs.get(j))) {
									team.subscribed = true;
									break;
								}
							}
							children.add(new UITeam.AsExpandable(team));
						}
					} else {
						// A response with no teams becomes a single error row.
						children.add(new ListError(R.string.error_no_teams));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Drops any teams already added, so only the error row is shown.
				children.clear();
				children.add(new ListError(R.string.error_not_available));
			}
			return children;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ExpandableAdapter.ListElement> listElements) {
			try {
				// Replaces the loader row with the teams or the error row.
				teams.get(tournamentPosition).setContents(listElements);
				adapter.updateDataset(teams);
			} catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	private class SubscriptionUIUpdaterTask extends AsyncTask<UITeam, Void, Void> {
		
		@Override
		protected Void doInBackground(UITeam... uiTeams) {
			// Every section is scanned, so a team shown under several tournaments is flipped in
			// each one.
			for(int i = 0, iSize = teams.size(); i < iSize; i++) {
				ArrayList<ExpandableAdapter.ListElement> contents = teams.get(i).getContents();
				for (int j=0, jSize = contents.size(); j<jSize; j++) {
					if(contents.get(j) instanceof UITeam.AsExpandable) {
						UITeam.AsExpandable team = (UITeam.AsExpandable) contents.get(j);
						if(team.id.equals(uiTeams[0].id)) {
							// Flips the row's own flag, which mirrors the isSubscribing value
							// worked out in onClick.
							team.subscribed = !team.subscribed;
							contents.set(j, team);
							teams.get(i).setContents(contents);
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			try {
				adapter.updateDataset(teams);
			} catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	private class ExpandableRVAdapter extends ExpandableAdapter {
		
		private final Context context;
		private final View.OnClickListener onClickListener;
		
		ExpandableRVAdapter(ArrayList<HeadedList<ListElement, ListElement>> input, Context context, View.OnClickListener onClickListener) {
			super(input);
			this.context = context;
			this.onClickListener = onClickListener;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			
			RecyclerView.ViewHolder holder = null;
			
			// Each of the four element types gets its own row layout; any other type returns a
			// null holder.
			switch (viewType) {
				case ExpandableAdapter.ListElement.TYPE_HEADER:
					holder = new TextRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_text, parent, false));
					break;
				case ExpandableAdapter.ListElement.TYPE_ITEM:
					holder = new TeamRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_team, parent, false));
					break;
				case ExpandableAdapter.ListElement.TYPE_ERROR:
					holder = new TextRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_text_error, parent, false));
					break;
				case ExpandableAdapter.ListElement.TYPE_LOADING:
					holder = new LoaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false));
					break;
			}
			
			return holder;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			ListElement data = getDataForPosition(position);
			
			// Loader rows have nothing to bind.
			switch (getItemViewType(position)) {
				case ExpandableAdapter.ListElement.TYPE_HEADER:
					UITournament tournament = (UITournament) data.getData();
					TextRowViewHolder h = (TextRowViewHolder) holder;
					h.textElement.setOnClickListener(this.onClickListener);
					h.textElement.setText(tournament.name);
					// A close icon shows on expanded sections and an open icon on collapsed ones.
					h.textElement.setCompoundDrawablesWithIntrinsicBounds(0, 0, (data.isExpanded()) ? R.drawable.ic_action_close : R.drawable.ic_action_open, 0);
					// onClick reads this tag to find which section to toggle.
					h.textElement.setTag(data);
					break;
				case ExpandableAdapter.ListElement.TYPE_ITEM:
					UITeam team = (UITeam) data.getData();
					TeamRowViewHolder teamHolder = (TeamRowViewHolder) holder;
					TeamRowViewHolder.onBindViewHolder(position, team, teamHolder, this.onClickListener, this.context);
					break;
				case ExpandableAdapter.ListElement.TYPE_ERROR:
					// For error rows the data is a string resource id, as set by ListError.
					int messageRes = (int) data.getData();
					TextRowViewHolder errorHolder = (TextRowViewHolder) holder;
					errorHolder.textElement.setText(messageRes);
					break;
			}
		}
		
		/**
		 * Only holds the loader row view; onBindViewHolder binds nothing for it.
		 */
		private class LoaderViewHolder extends RecyclerView.ViewHolder {
			LoaderViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
	
	/**
	 * Placeholder row with TYPE_LOADING and no data, shown while a section's teams load.
	 */
	private class ListLoader implements ExpandableAdapter.ListElement {
		
		@Override
		public int getType() {
			return TYPE_LOADING;
		}
		
		@Override
		public Object getData() {
			return null;
		}
		
		@Override
		public boolean isExpanded() {
			return false;
		}
	}
	
	/**
	 * Row with TYPE_ERROR whose data is the string resource id of the message to show.
	 */
	private class ListError implements ExpandableAdapter.ListElement {
		
		/**
		 * String resource id, returned as the row's data.
		 */
		private final int errorMessageRes;
		
		ListError(int errorMessageRes) {
			this.errorMessageRes = errorMessageRes;
		}
		
		@Override
		public int getType() {
			return TYPE_ERROR;
		}
		
		@Override
		public Object getData() {
			return this.errorMessageRes;
		}
		
		@Override
		public boolean isExpanded() {
			return false;
		}
	}
}
