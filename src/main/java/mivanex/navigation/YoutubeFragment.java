/*
 * Shows a cover-flow carousel of video entries read from the shared XML document held by App, for
 * the menu entry at App's menu_position. setupCoverFlow fills three parallel lists (codes, titles,
 * image URLs), binds them to an adapter and shows the first title in the status text.
 * setupListeners then keeps that text matched to the selected item. On a click it clears the back
 * stack and opens YoutubeFragment2 with the chosen code. The lists share indexes with the adapter
 * positions, so they must stay the same length and order.
 */
package mivanex.navigation;

import mivanex.actionscontentview.App;
import mivanex.actionscontentview.CoverFlow;
import mivanex.actionscontentview.ResourceImageAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornerio.mivanex.R;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import shared.ui.actionscontentview.ActionsContentView;

public class YoutubeFragment extends Fragment {

    private TextView textView;

    /**
     * Parallel lists: index i in each describes the same youtube entry and matches carousel
     * position i.
     */
    private ArrayList<String> mCodes = new ArrayList<String>();
    private ArrayList<String> mTitles = new ArrayList<String>();
    private ArrayList<String> mUrls = new ArrayList<String>();

    public YoutubeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Leaves fullscreen mode, which YoutubeFragment2 turns on while it shows a video.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View v = inflater.inflate(R.layout.youtube, container, false);

        // Must be set before setupCoverFlow, which writes the first title into it.
        textView = (TextView) v.findViewById(R.id.statusText);

        CoverFlow reflectingCoverFlow = (CoverFlow) v.findViewById(R.id.coverflowReflect);

        Boolean reflect = true;
        setupCoverFlow(reflectingCoverFlow, reflect);

        App app = App.getInstance();

        //reset the last position
        app.lastPosition = 0;

        ((MainActivity) getActivity()).setTopTitle("Theatre");

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return v;
    }

    private void setupCoverFlow(CoverFlow mCoverFlow, boolean reflect) {

        // The lists are fields, so when this instance's view is recreated (for example on
        // returning from the back stack) they are already filled and parsing is skipped, which
        // avoids duplicate entries.
        if (mTitles.size() == 0) {

            App app = App.getInstance();
            Document doc = app.doc;
            int curPos = app.menu_position;

            if (doc != null) {

                Element docEle = doc.getDocumentElement();

                if (docEle != null) {

                    NodeList nodes = docEle.getElementsByTagName("menu");

                    if (nodes != null) {

                        for (int i = 0; i < nodes.getLength(); i++) {

                            // Only the menu element at index curPos is read; with menu_position 2,
                            // only the third menu element is used.
                            if (i == curPos) {

                                Node node = nodes.item(i);

                                if (node.getNodeType() == Node.ELEMENT_NODE) {

                                    if (node != null) {

                                        Element e = (Element) node;

                                        // getElementsByTagName matches all descendant youtube
                                        // elements, not only direct children.
                                        NodeList nodelist = e.getElementsByTagName("youtube");

                                        if (nodelist != null) {

                                            for (int j = 0; j < nodelist.getLength(); j++) {

                                                Node node2 = nodelist.item(j);

                                                Element e2 = (Element) node2;

                                                NodeList nodelist2 = e2.getElementsByTagName("youtubecode");
                                                // Takes the text of the first youtubecode element;
                                                // if that element or its text is absent, item(0)
                                                // returns null and this throws.
                                                mCodes.add(nodelist2.item(0).getChildNodes().item(0).getNodeValue());

                                                nodelist2 = e2.getElementsByTagName("youtubetitle");
                                                mTitles.add(nodelist2.item(0).getChildNodes().item(0).getNodeValue());

                                                // nodelist2 still holds the youtubetitle elements
                                                // here, so the image file name is built from the
                                                // title text.
                                                String tmpStr = nodelist2.item(0).getChildNodes().item(0).getNodeValue();
                                                tmpStr = "http://www.catalog-host.example/catalog/cat_youtube/pages/" + tmpStr + ".jpg";

                                                mUrls.add(tmpStr);

                                                Log.e("YouTube Fragment", tmpStr);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no matching entries, the adapter gets three empty lists.
        BaseAdapter coverImageAdapter = new ResourceImageAdapter(getActivity(), mUrls, mCodes, mTitles, reflect);

        mCoverFlow.setAdapter(coverImageAdapter);
        mCoverFlow.setSelection(0, true);
        // Guards get(0) when nothing was parsed.
        if (!mTitles.isEmpty()) {
            textView.setText(mTitles.get(0));
        }

        setupListeners(mCoverFlow);
    }

    private void setupListeners(CoverFlow mCoverFlow) {

        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ActionsContentView viewActionsContentView = (ActionsContentView) getActivity().findViewById(R.id.actionsContentView);

                FragmentManager fm = getActivity().getSupportFragmentManager();

                // Requests one pop for each entry currently counted on the back stack, before the
                // video fragment is pushed.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {

                    fm.popBackStack();
                }

                Bundle bundle = new Bundle();
                // position indexes mCodes directly, which holds because the adapter was built from
                // the same lists.
                bundle.putString("code", mCodes.get(position));
                Log.e("YoutubeFragment", mCodes.get(position));

                Fragment f = new YoutubeFragment2();
                f.setArguments(bundle);

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                ft.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle, R.anim.grow_from_middle, R.anim.shrink_to_middle);
                // Replaces the content container and adds the change to the back stack, so Back
                // returns to the carousel.
                ft.replace(R.id.content, f, "youtube");
                ft.addToBackStack("youtube");
                ft.commit();

                // Brings the content pane of the ActionsContentView into view after the switch.
                viewActionsContentView.showContent();
            }

        });
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mTitles, kept in step with the adapter.
                textView.setText(mTitles.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                textView.setText("Nothing clicked!");
            }

        });
    }
}
