/*
 * Turns XML payloads into UI model objects: lists of channel items, one news article, one photo
 * gallery and a match's live updates. Each parser builds a DOM with XMLParser.getDomElement and
 * reads values through getStringProperty and getStringAttribute, which log and give an empty
 * string instead of throwing when a tag is missing. Failure handling differs per parser. The item
 * list skips bad items but lets failures before its loop reach the caller. The article and gallery
 * parsers return null on a failure outside their image loops, and the live update parser returns
 * null if any non-DOM exception escapes.
 */
package com.ralberex.mediotiempo.legacy.util;

import android.content.Context;
import android.util.Log;

import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.object.UIGallery;
import com.ralberex.mediotiempo.object.UIImage;
import com.ralberex.mediotiempo.object.UILiveUpdate;
import com.ralberex.mediotiempo.object.UINewsItem;
import com.ralberex.mediotiempo.util.Utils;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.utils.UIUtils;

import org.joda.time.DateTime;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class APIUtils {
    /**
     * Returns the text of the first descendant with this tag, searching all depths in document
     * order. A missing tag or a null element throws inside the try and yields an empty string.
     */
    private static String getStringProperty(Element element, String name) {
        String textContent;
        try {
            textContent = element.getElementsByTagName(name).item(0).getTextContent();
        } catch (Exception e) {
            Log.e("SportsApp", "Unable to parse " + name);
            textContent = "";
        }
        return textContent;
    }

    /**
     * Reads an attribute of the first descendant with this tag. If the tag is present but the
     * attribute is absent, DOM getAttribute already returns an empty string and nothing is logged;
     * the log below is reached only for a missing tag or a failed read.
     */
    private static String getStringAttribute(Element element, String name, String attribute) {
        NodeList node = element.getElementsByTagName(name);
        if (node.getLength() > 0) {
            try {
                return ((Element)node.item(0)).getAttribute(attribute);
            } catch (Exception e) {
                Log.e("SportsApp", "Unable to parse " + name + " with attribute " + attribute);
            }
        }
        Log.e("SportsApp", "Tag " + name + " has no attribute " + attribute);
        return "";
    }

    /**
     * T needs a public no-argument constructor for newInstance. A failure on one item is caught in
     * the loop and that item is left out, but a missing channel element or an error in
     * getDomElement is not caught here and reaches the caller.
     */
    public static <T extends UIContentItem> ArrayList<T> parseListFromXML(Context context, String data, Class<T> tClass) {
        ArrayList<T> listItems = new ArrayList<>();

        XMLParser parser = new XMLParser();
        NodeList nlItems = ((Element) parser.getDomElement(data).getElementsByTagName("channel").item(0))
                .getElementsByTagName("item");

        for (int i = 0; i < nlItems.getLength(); i++) {
            Element eItem = (Element) nlItems.item(i);
            try {
                T item = tClass.newInstance();
                String id = getStringProperty(eItem, "link");
                // The identifier is everything after the first id_carton= in the link, so a link
                // ending in ?id_carton=123 gives 123, and any parameters after it stay attached.
                // Links without it fall back to the guid text.
                if (id.contains("id_carton=")) {
                    id = id.substring(id.indexOf("id_carton=") + "id_carton=".length(), id.length());
                    item.identifier = id;
                } else {
                    item.identifier = getStringProperty(eItem, "guid");
                }
                item.title = getStringProperty(eItem, "title");
                item.link = getStringProperty(eItem, "permalink");
                item.contentUrl = getStringProperty(eItem, "link");
                item.description = getStringProperty(eItem, "description");
                // imageUrl comes from the url attribute of the enclosure tag, not from its text.
                item.imageUrl = getStringAttribute(eItem, "enclosure", "url");
                item.publishedDateInMilis = Utils.parseDateInMilisFromString(getStringProperty(eItem, "pubDate"));
                item.publishedUserFriendlyDate = UIUtils.transformDatetimeToFriendlyText(context, new DateTime(item.publishedDateInMilis));

                listItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return listItems;
    }

    /**
     * Reads the first articulo element into a UINewsItem; its image and related lists are created
     * empty before they are filled.
     */
    public static UINewsItem parseNewsItemFromXML (Context context, String xml) {
        XMLParser parser = new XMLParser();
        try {
            Document doc = parser.getDomElement(xml);
            Element eArticulo = (Element)doc.getElementsByTagName("articulo").item(0);

            UINewsItem item = new UINewsItem();
            item.title = getStringProperty(eArticulo, "titulo");
            item.publishedDateInMilis = Utils.parseDateInMilisFromString_News(getStringProperty(eArticulo, "fecha_efectiva"), null);
            item.publishedUserFriendlyDate = UIUtils.transformDatetimeToFriendlyText(context, new DateTime(item.publishedDateInMilis));
            item.content = getStringProperty(eArticulo, "contenido");
            item.link = getStringProperty(eArticulo, "link_permanente");
            item.author = getStringProperty(eArticulo, "autor");
            item.images = new ArrayList<>();
            item.relatedNews = new ArrayList<>();

            // A missing imagenes container throws inside this try and leaves images empty, while
            // the rest of the article still parses.
            try {
                Element eImagenesParent = (Element) eArticulo.getElementsByTagName("imagenes").item(0);
                NodeList nlImagenes = eImagenesParent.getElementsByTagName("imagen");

                for (int i = 0; i < nlImagenes.getLength(); i++) {
                    Element eImagen = (Element) nlImagenes.item(i);
                    String tituloImagen = getStringProperty(eImagen, "titulo");
                    String urlImagen = getStringProperty(eImagen, "url");
                    UIImage image = new UIImage(urlImagen, tituloImagen);

                    item.images.add(image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing relacionados element leaves the related news list empty.
            Element eRelacionadosParent = (Element)eArticulo.getElementsByTagName("relacionados").item(0);
            NodeList nlRelacionados = eRelacionadosParent != null ? eRelacionadosParent.getElementsByTagName("relacionado") : null;
            if (nlRelacionados != null) {
                for (int i = 0; i < nlRelacionados.getLength(); i++) {
                    Element eRelacionado = (Element)nlRelacionados.item(i);
                    UINewsItem rnItem = new UINewsItem();
                    rnItem.contentUrl = getStringProperty(eRelacionado, "url");
                    rnItem.title = getStringProperty(eRelacionado, "titulo");
                    rnItem.description = getStringProperty(eRelacionado, "entradilla");
                    rnItem.imageUrl = getStringProperty(eRelacionado, "thumb");
                    item.relatedNews.add(rnItem);
                }
            }

            // The first image in document order doubles as the article image. With no images,
            // imageUrl is set to the text "null" rather than left as a null reference.
            if (item.images != null && !item.images.isEmpty()) {
                item.imageUrl = item.images.get(0).url;
            } else {
                item.imageUrl = "null";
            }

            return item;
        } catch (Exception e) {
            // Any exception escaping the steps above yields null. A missing articulo element ends
            // up here at the relacionados lookup, because getStringProperty and the image try
            // absorb the null element before that point.
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reads the first galeria element into a UIGallery whose images list starts empty.
     */
    public static UIGallery parseGalleryFromXML(String xml) {
        XMLParser parser = new XMLParser();
        UIGallery gallery;

        try {
            Element eGaleria = (Element) parser.getDomElement(xml).getElementsByTagName("galeria").item(0);
            gallery = new UIGallery();
            gallery.title = getStringProperty(eGaleria, "titulo");
            gallery.link = getStringProperty(eGaleria, "link_permanente");
            gallery.images = new ArrayList<>();

            // The following causes exceptions on galleries which contain no images
            try {
                NodeList nlImagenes = ((Element) eGaleria.getElementsByTagName("imagenes").item(0))
                        .getElementsByTagName("imagen");

                for (int i = 0; i < nlImagenes.getLength(); i++) {
                    Element eImagen = (Element) nlImagenes.item(i);
                    String urlImage = getStringProperty(eImagen, "url");
                    String titleImage = getStringProperty(eImagen, "titulo");
                    UIImage image = new UIImage(urlImage, titleImage);

                    gallery.images.add(image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Only failures outside the image try, such as getDomElement throwing, reach this
            // null. A missing galeria element still gives a gallery with an empty title and link,
            // because getStringProperty absorbs the null element.
            e.printStackTrace();
            gallery = null;
        }

        return gallery;
    }

    /**
     * Returns one UILiveUpdate per accion element in document order, taking its full text plus its
     * minuto, id and tipo attributes, each an empty string when absent. No accion elements give an
     * empty list, while a missing bitacora element or a parse failure gives null.
     */
    public static ArrayList<UILiveUpdate> parseLiveUpdatesFromXML(String xml) {
        ArrayList<UILiveUpdate> updates = new ArrayList<>();

        try {
            XMLParser parser = new XMLParser();
            Element eBitacora = (Element) parser.getDomElement(xml).getElementsByTagName("bitacora").item(0);
            NodeList nlActions = eBitacora.getElementsByTagName("accion");

            for (int i = 0; i < nlActions.getLength(); i++) {
                try {
                    Element eAction = (Element) nlActions.item(i);
                    UILiveUpdate action = new UILiveUpdate();
                    action.content = eAction.getTextContent();
                    action.minute = eAction.getAttribute("minuto");
                    action.id = eAction.getAttribute("id");
                    action.type = eAction.getAttribute("tipo");
                    updates.add(action);
                } catch (DOMException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            updates = null;
        }

        return updates;
    }
}
