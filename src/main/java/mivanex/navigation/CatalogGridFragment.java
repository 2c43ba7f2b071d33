/*
 * Shows the catalogs of the current menu entry as a grid and opens a chosen one in
 * CatalogFragment. On first use it reads every catalog of the menu at app.menu_position from
 * App.doc into four parallel lists, where index i of each list describes the same catalog: cover
 * URL, code, page count and title. CatalogGridAdapter shows those lists. A click splits the
 * clicked item's text on spaces and passes the parts to CatalogFragment as its catalog arguments.
 */
package mivanex.navigation;

import mivanex.actionscontentview.App;
import mivanex.actionscontentview.adapter.CatalogGridAdapter;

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
import android.widget.GridView;

import com.nornerio.mivanex.R;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import shared.ui.actionscontentview.ActionsContentView;

public class CatalogGridFragment extends Fragment {
 
    private static final String TAG = "AICO";
    private GridView mGridView;
    private String title;
    
    //for catalog
    private ArrayList<String> mImageUrls = new ArrayList<String>();
    private ArrayList<String> mCodes = new ArrayList<String>();
    private ArrayList<String> mPages = new ArrayList<String>();
    private ArrayList<String> mTitles = new ArrayList<String>();   
    
    private int numberCalled=0;
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        title = getArguments().getString("title");        
    }  
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        // Inflate the layout for this fragment  
        View v = inflater.inflate(R.layout.cataloglist_grid, container, false);  
        
        MainActivity mact = (MainActivity)getActivity();	    	 
   	    mact.setTopTitle(title);

   	    //Leave Full Screen 		    
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	    	
   	 
       numberCalled++;
       //number of times onCreateView was called
       Log.e("CatalogGrid:",""+numberCalled);
     
       // Filled only while empty, because these fields outlive repeated onCreateView calls on the
       // same instance, and filling again would duplicate every catalog.
       if(mImageUrls.size()==0) {
	       App app=App.getInstance();
	       Document doc = app.doc;
	       Element docEle;
	       int curPos = app.menu_position;
		
	       String tmpStr;
	       if (doc != null) {
	           docEle = doc.getDocumentElement();
	           if (docEle != null) {
	               NodeList nodes = docEle.getElementsByTagName("menu");

	               //Look up the catalogs of the current menu entry
	               if (nodes != null) {	
	                   for (int i = 0; i < nodes.getLength(); i++) {
	                       if (i == curPos) {
	                           Node node = nodes.item(i);
	                           if (node.getNodeType() == Node.ELEMENT_NODE) {
	                               if (node != null) {
	                                   Element e = (Element) node;
	                                   NodeList nodelist = e.getElementsByTagName("catalog");
	                                   if (nodelist != null) {								   
	                                	   	for (int j = 0; j < nodelist.getLength(); j++) {
	                                		   Node node2 = nodelist.item(j);
	                                		   Element e2 = (Element) node2;
	                                		   NodeList nodelist2 = e2.getElementsByTagName("code");
	                                		   tmpStr = nodelist2.item(0).getChildNodes().item(0).getNodeValue();
	                                				
	                                		   // The cover is page 1 of the catalog, so code "x"
	                                		   // gives .../cat_x/pages/x-1.jpg.
	                                		   tmpStr = "http://www.catalog-shop.example/android/cat_"+tmpStr+"/pages/"+tmpStr+"-1.jpg";
	                                		   mImageUrls.add(tmpStr);

	                                		   // All four adds must run for every catalog or the
	                                		   // parallel lists fall out of step. A catalog without
	                                		   // code, pages or Title throws a NullPointerException
	                                		   // from item(0).
	                                		   mCodes.add(nodelist2.item(0).getChildNodes().item(0).getNodeValue());
	                                		 	                                		   
	                                		   nodelist2 = e2.getElementsByTagName("pages");
	                                		   mPages.add(nodelist2.item(0).getChildNodes().item(0).getNodeValue());
	                                		   
	                                		   nodelist2 = e2.getElementsByTagName("Title");
	                                		   mTitles.add(nodelist2.item(0).getChildNodes().item(0).getNodeValue());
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
       
       View v2 = v.findViewById(R.id.dyn_custo_grid_view);
        if (v2 != null) {
           mGridView =(GridView) v2;
        }
        else {
        	Log.e(TAG,"view is null");
        }
           
        mGridView.setAdapter(new CatalogGridAdapter(getActivity(), mImageUrls, mCodes, mPages, mTitles));
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			  @Override
			  public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			    String item = (String) parent.getItemAtPosition(position);
				
			    //display catalog
			    String[] separatedList = item.split(" ");
			    
			    for (int i=0; i<separatedList.length; i++) {
	                Log.e("info","Clicked:" + i +" "+ separatedList[i]);
	            }


			    Bundle bundle = new Bundle();
			 	bundle.putStringArray("catalog",separatedList);			 
			   	
			   	ActionsContentView viewActionsContentView = (ActionsContentView) CatalogGridFragment.this.getActivity().findViewById(R.id.actionsContentView);
			    
			    FragmentManager fm = CatalogGridFragment.this.getActivity().getSupportFragmentManager();
			    // clear the back stack
			    for(int i=0; i<fm.getBackStackEntryCount(); i++) {
			    	fm.popBackStack();			
			    }
			   	Fragment catalogFrag = new CatalogFragment();
			 	catalogFrag.setArguments(bundle);	
			 	FragmentTransaction ft = CatalogGridFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
			 	
			 	ft.setCustomAnimations(R.anim.grow_from_middle,R.anim.shrink_to_middle,R.anim.grow_from_middle,R.anim.shrink_to_middle);
				// The replace is added to the back stack under "cataloglist", so Back undoes it.
				ft.replace(R.id.content, catalogFrag,"cataloglist");
				ft.addToBackStack("cataloglist");
				ft.commit();
				
			 	//Close Slide Menu......
				viewActionsContentView.showContent();
				
			  }
		  });
        
        return v; 
    }  
  
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	        
	        super.onActivityCreated(savedInstanceState);
	        // Retaining the instance keeps the four lists across configuration changes, which the
	        // emptiness check in onCreateView relies on.
	        this.setRetainInstance(true);
	}    
}
