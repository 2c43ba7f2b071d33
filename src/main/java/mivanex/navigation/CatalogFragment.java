/*
 * Shows one catalog as swipeable page images and, for pages that have listed items, a button that
 * opens a popup of item thumbnails beside a web view of the chosen item. onCreateView reads the
 * catalog code, page count and title from its arguments and attaches an inner pager adapter. It
 * then loads the catalog's page items from the shared XML document into catalogPages. The adapter
 * checks catalogPages as it builds each page to decide whether the products button appears, and
 * the popup and its thumbnails look items up there by page number. When the fragment is told of an
 * orientation change, it rebuilds all pages and moves the pager to the position that holds the
 * same page.
 */
package mivanex.navigation;

import mivanex.actionscontentview.App;
import mivanex.actionscontentview.CirclePageIndicator;
import mivanex.actionscontentview.adapter.CatalogPage;
import mivanex.imageviewtouch.ImageViewTouch;
import mivanex.imageviewtouch.ImageViewTouchBase;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.mivanex.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CatalogFragment  extends Fragment{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Argument array: index 0 is the catalog code, index 1 is the page count as decimal text, and
	 * any later entries are title words.
	 */
	private String[] mCatalog;
	
	private CirclePageIndicator mIndicator;
	private ViewPager pager;
	
	/**
	 * Page-number-to-items entries, filled by getCatalogPageItems and read by isItem and
	 * getCatalogPage.
	 */
	private final List<CatalogPage> catalogPages = new LinkedList<CatalogPage>();
	private LinearLayout myCatalog;
	private ScrollView mScrollView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {	
		 mCatalog = getArguments().getStringArray("catalog");
		 // Words from index 2 on are joined with a trailing space each, so
		 // {"c","10","Spring","Sale"} gives the title "Spring Sale ".
		 String title="";
		 for (int i=0; i<mCatalog.length; i++) {
	            Log.e("info","Passed:" + i +" "+ mCatalog[i]);
	            if(i >=2) {
	            	title+=mCatalog[i]+" ";
	            }
	     }	    		  		 
		 String code = mCatalog[0];
		 // The array must hold at least two entries, and parseInt throws NumberFormatException
		 // unless the second one is plain integer text.
		 int pages=Integer.parseInt(mCatalog[1]);
		 
		 View v = inflater.inflate(R.layout.catalog_scrollview, container, false);  
		 
		 pager = (ViewPager)v.findViewById(R.id.pager);
		 pager.setAdapter(new CatalogAdapter(code, pages));					
		
		 mIndicator = (CirclePageIndicator)v.findViewById(R.id.indicator);
		 mIndicator.setViewPager(pager);
		 
		 // Fills catalogPages, which the adapter's isItem and getCatalogPage read when pages are
		 // built and buttons are clicked.
		 getCatalogPageItems();
		 
		 MainActivity mact = (MainActivity)getActivity();	    	 
	     mact.setTopTitle(title);	   	    	  
	     
	    //Show Full Screen 		    
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	 
	
		 return v;
	}
	
	 /**
	  * Maps pager positions to catalog pages. Portrait shows one page per position. Landscape
	  * shows page 1 alone, then two pages side by side, and the last page alone when the count is
	  * even.
	  */
	 private class CatalogAdapter extends PagerAdapter {
		  private String code;
		  private int pageCount;
		  
		  public CatalogAdapter(String code_p, int count) {
			  code=code_p;
			  pageCount = count;
		  }
		 
		  @Override
		  public Object instantiateItem(ViewGroup container, int position) {
			  View page = getLayoutInflater(getArguments()).inflate(R.layout.catalog_page, container, false); 
			  ImageViewTouch imageView = (ImageViewTouch)page.findViewById(R.id.id_page_image);
			  imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			  Button productsBtn = (Button)page.findViewById(R.id.id_button);
			  ProgressBar progressBar = (ProgressBar)page.findViewById(R.id.id_page_progress);
					
			  // The page is added here and returned as its own key, which isViewFromObject
			  // compares by identity and destroyItem removes.
			  container.addView(page);
			  
			  App app=App.getInstance();
			  
			  // Ends up as the catalog page whose items the button opens: the single page shown,
			  // or the right-hand page of a landscape pair.
			  int itemPageNo=0;
			  
			  String pageUrl;
			  int size = 400;
			  int samplePower = 2;
			  
			  if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {			  
			   if(position==0) {
				  pageUrl = "http://www.catalog-shop.example/catalog/cat_"+code+"/pages/"+code+"-"+String.valueOf(position+1)+".jpg";
				  app.imageLoader.DisplayImage(pageUrl, imageView, progressBar, size, samplePower,false);
				  itemPageNo=1;
			  }
			  else if (position==getCount()-1 && pageCount%2==0) {			  
				  //an even count leaves the last page alone; an odd one ends with a full spread
				  pageUrl = "http://www.catalog-shop.example/catalog/cat_"+code+"/pages/"+code+"-"+String.valueOf(pageCount)+".jpg";
				  app.imageLoader.DisplayImage(pageUrl, imageView, progressBar, size, samplePower,false);

				  itemPageNo = pageCount;
			  }
			  else {		
				  // Position p shows pages 2p and 2p+1. With 6 pages, position 2 shows pages 4 and
				  // 5 and the button is keyed to page 5.
				  int pg1= (position*2);
				  int pg2 =pg1+1;
			
				  itemPageNo = pg2;	
				  
				  pageUrl = "http://www.catalog-shop.example/catalog/cat_"+code+"/pages/"+code+"-"+String.valueOf(pg1)+".jpg";
				  String secondPageUrl = "http://www.catalog-shop.example/catalog/cat_"+code+"/pages/"+code+"-"+String.valueOf(pg2)+".jpg";
				  app.imageLoader.DisplayImage_Combine(pageUrl, secondPageUrl, imageView, progressBar, size, samplePower);
			  } 
		 }
		 else { //Portrait
			 // Portrait position p shows page p+1, so there is one position per page.
			 pageUrl = "http://www.catalog-shop.example/catalog/cat_"+code+"/pages/"+code+"-"+String.valueOf(position+1)+".jpg";
			 app.imageLoader.DisplayImage(pageUrl, imageView, progressBar, size, samplePower,false);
			 itemPageNo = position+1;
		 }				
			
		  //check for item
		  if(isItem(itemPageNo) == true) {
			Log.e("CatalogFrame"," items in page:"+itemPageNo+" catalogPages:"+catalogPages.size());
		 	// The page number is stored as the button's view id so the listener can read it back
		 	// with getId().
		 	productsBtn.setId(itemPageNo);   
		 	productsBtn.setOnClickListener(new View.OnClickListener() {		 
				        @Override
				        public void onClick(View v) {
				        	Log.e("CatalogFragment","Clicked");
				            Toast.makeText(getActivity(), "clicked", Toast.LENGTH_SHORT).show();
				            int id= v.getId();
				            initiatePopupWindow(id);			
				        }		
			});
		  }
		  else {
			Log.e("CatalogFrame"," no items in page:"+itemPageNo+" catalogPages:"+catalogPages.size());  
			// Pages with no entry in catalogPages get no products button at all.
			productsBtn.setVisibility(View.GONE);
		  }
		  
		  return page;
		  }
		 
		 private int selectedPageNo;
		 private PopupWindow pw;
		 
		  /**
		   * Stores the page in selectedPageNo so later thumbnail clicks read the same page's item
		   * list. It shows a full-screen popup and also hands the popup to App.pw.
		   */
		  private void initiatePopupWindow(int itemPageNo) {	    	
	    	    try {
	    	    	selectedPageNo = itemPageNo;
	    	    	
	    	        LayoutInflater inflater = LayoutInflater.from(getActivity());
	    	      
	    	        View layout = inflater.inflate(R.layout.catalog_products,
	    	                (ViewGroup) getActivity().findViewById(R.id.popup_element));
	    	        pw = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
	    	                ViewGroup.LayoutParams.FILL_PARENT);
	    	        pw.setAnimationStyle(R.style.Animation);
	    	        pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
	    	   
	    	        webView = (WebView) layout.findViewById(R.id.webview);	    	    
	    	        //enable javascript in webview
	    	        webView.getSettings().setJavaScriptEnabled(true);	    	              
	    	                    
	    	        App app=App.getInstance();
	    	        app.pw = pw;
	    	        
	    	        // Each thumbnail gets its list index as its id. The thumbnail click handler
	    	        // uses that index to pick the item from the same list.
	    	        CatalogPage c = getCatalogPage(itemPageNo);
	    	        if( c != null ) {
	    	        	//Get the image element from XML; add images to the gallery
	    	        	LinearLayout myGallery = (LinearLayout) layout.findViewById(R.id.image_element);
	    	        	ArrayList<String> list = c.getList();
	    	        	for (int i=0; i < list.size(); i++) { 	           
	    	        		Log.e("CatalogFragment:", list.get(i));
		    	            View v = insertPhoto(list.get(i),i);	
		    	            if(v!=null && myGallery!=null) {
		    	            	myGallery.addView(v);
		    	            }	          
	    	        	}       
	    	       
	    	            //load default item with first element     
	    	            webView.loadUrl("http://www.catalog-shop.example/ipadcard.asp?item="+list.get(0));   	            
	    	        }  	        
	    	    } catch (Exception e) {
	    	        // Any exception while building the popup is only printed, including
	    	        // list.get(0) on an empty item list. By then the popup may already be showing.
	    	        e.printStackTrace();
	    	    }
	    	         
	    	}
		  
			WebView webView;
	    	/**
	    	 * Builds one thumbnail cell: a fixed-size RelativeLayout holding the centred image, a
	    	 * centred progress bar, and the item name along the bottom edge.
	    	 */
	    	View insertPhoto(String path,int id){	   		
	    		    		
	    		//image folder is the part of the code before "_"
	    		String codeDir;
	    		// A code such as "ab_2" gives the folder "ab", while a code without an underscore
	    		// is used whole.
	    		if(code.indexOf("_")==-1) {
	    			codeDir = code;
	    		}
	    		else {
	    			codeDir = code.substring(0,code.indexOf("_"));
	    		}
	    		   		 
	    		String url="http://www.catalog-shop.example/images/collections/"+codeDir+"/silo/"+path+".png";
	    		Log.e("CatalogFrame",url);

	    		RelativeLayout layout = new RelativeLayout(getActivity()); 
	    		
	    		// Cells are 300 pixels square on extra-extra-high density screens and 150
	    		// everywhere else.
	    		if(getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXHIGH) {	    		
	    			layout.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
	    		}
	    		else {
	    			layout.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
	    		}
	    		
	    		layout.setGravity(Gravity.CENTER);
	    		
	    		ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
	    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
	    		progressBar.setLayoutParams(lp);
	    		    	
	    		TextView tv = new TextView(getActivity());
	    		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    		
	    		tv.setLayoutParams(lp2);
	    		tv.setText(path);
	    		
	    		ImageView imageView = new ImageView(getActivity());
	    		
	    		RelativeLayout.LayoutParams lp3;
	    		if(getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXHIGH) {	    		
		    		lp3 = new RelativeLayout.LayoutParams(260,260); //300-40  
	    		}
	    		else {
		    		lp3 = new RelativeLayout.LayoutParams(130,130); //150-20
	    		}
	    		  		
	    		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
	    		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

	    		  // The item's index in the page's list, read back by the click handler below.
	    		  imageView.setId(id);
	    		  imageView.setLayoutParams(lp3);

	    		    //darken the image while it is pressed
	    		    imageView.setOnTouchListener(new ImageView.OnTouchListener() {
	    		        @Override
	    		        public boolean onTouch(View v, MotionEvent me) {
	    		            if (me.getAction() == MotionEvent.ACTION_DOWN) {
	    		                ((ImageView) v).setColorFilter(Color.argb(150, 155, 155, 155));
	    		            }
	    		            else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
	    		            	((ImageView) v).setColorFilter(Color.argb(0, 155, 155, 155));
	    		            }
	    		            // Returning false leaves the event unconsumed, so the click listener
	    		            // below still fires.
	    		            return false;
	    		        }
	    		    });
	    		    
	    		    imageView.setOnClickListener(new View.OnClickListener() {			     	    		      	    	
	    	    	    	@Override
	    	    	    	public void onClick(View v) {
	    	    	    		// Reloads the web view with the item at this thumbnail's index in
	    	    	    		// the list for selectedPageNo, the page the popup was opened for.
	    	    	    		Log.e("CatalogFragment","Page:"+selectedPageNo+" Image clicked "+v.getId());
	    	    	    		//show the clicked item in the popup
	    	    	    		CatalogPage c = getCatalogPage(selectedPageNo);
	    	    	        	ArrayList<String> list = c.getList();   		    	    	    		
	    	    	    		webView.loadUrl("http://www.catalog-shop.example/ipadcard.asp?item="+list.get(v.getId()));
	    	    	        }
	    	            });
	    		    
	    				//progressBar is displayed while the image loads
	    			App.getInstance().imageLoader.DisplayImage(url, imageView, progressBar, 200, 2, true);

	    				// Children added later draw on top, so the progress bar and the label sit
	    				// over the image.
	    				layout.addView(imageView);
	    				layout.addView(progressBar);
	    				layout.addView(tv);
	    			    			
	    			return layout;
	    	    	}
	    	    	
	    	    	/**
	    	    	 * Linear scan that returns true at the first entry with page number p, and
	    	    	 * false when catalogPages is empty.
	    	    	 */
	    	    	private Boolean isItem(int p) {
	    	    		Boolean isPage = false;
	    	    		for(int i=0; i < catalogPages.size(); i++) {
	    	    			CatalogPage c = catalogPages.get(i);
	    	    			if(c.getNo() == p) {

	    	    				isPage =true;
	    	    				break;
	    	    			}
	    	    		}
	    	    		
	    	    		return isPage;
	    	    	}
	    	    	
	    	    	/**
	    	    	 * Returns the first entry with page number p, or null when the list is empty.
	    	    	 * If nothing matches, c keeps the last entry scanned. Callers only pass pages
	    	    	 * that isItem accepted, either from a button id or from selectedPageNo.
	    	    	 */
	    	    	private CatalogPage  getCatalogPage(int p) {
	    	    		CatalogPage c=null;
	    	    		for(int i=0; i < catalogPages.size(); i++) {
	    	    			c = catalogPages.get(i);
	    	    			if(c.getNo() == p) {    
	    	    				break;
	    	    			}
	    	    		}
	    	    		
	    	    		return c;
	    	    	}
	    	    	
			  @Override
			  public void destroyItem(ViewGroup container, int position, Object object) {
				  container.removeView((View) object);
			  }
			 
			  @Override
			  public int getCount() {
				  return getRealCount();
			  }
			 
			  @Override
			  public boolean isViewFromObject(View view, Object object) {
				  return (view == object);
			  }			 
			  
			  @Override
			  public int getItemPosition(Object object) {
			    // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page.
			    // Rotation needs this because the same position shows different pages afterwards.
			    return POSITION_NONE;
			  }
			  
			  //in landscape the first page is shown alone and the rest in pairs
			  private int getRealCount() {
				  // For landscape, 5 pages give (5-1)%2==0 and so 4/2+1 = 3 positions (1, 2-3,
				  // 4-5). 6 pages give 5/2+2 = 4 positions (1, 2-3, 4-5, 6).
				  int returnPageCount=0;
				  
				  if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {		      
					  if(((pageCount)-1) % 2 ==0) {
						  returnPageCount= ((pageCount)-1)/2 + 1;
					  }
					  else {
						  returnPageCount= ((pageCount)-1)/2 + 2;
					  }
				  }
				  else  {
					  returnPageCount=pageCount;
				  }
				  return (returnPageCount);
			  }
			 
			  private void populateTextView(TextView tv, int position) {
				  int blue = position * 25;
				  tv.setText(String.format(getString(R.string.item), position + 1));
				  tv.setBackgroundColor(Color.argb(255, 0, 0, blue));
			  	}
			}
	 
@Override
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {    	
    	Log.e("info","LANDSCAPE:"+pager.getCurrentItem());
    	 // Portrait position p shows page p+1, which sits at landscape position p/2 when p is even
    	 // and p/2+1 when p is odd. So p=3 (page 4) goes to 2 (pages 4-5), and p=2 (page 3) goes
    	 // to 1 (pages 2-3).
    	 int pageVal = pager.getCurrentItem();
    	 if(pageVal %2 ==0) {
    		 pageVal = pageVal/2;
    	 }
    	 else {
    		 pageVal = pageVal/2+1;
    	 }
    	 Log.e("info","LANDSCAPE:"+pager.getCurrentItem()  + " to " +pageVal);
    	 // The count and layout depend on orientation, so the pages are rebuilt, and the pager told
    	 // of the new count, before it moves to the page.
    	 pager.getAdapter().notifyDataSetChanged();
    	 pager.setCurrentItem(pageVal, false);
    	
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
 		
    	Log.e("info","PORTRAIT:"+pager.getCurrentItem());
   	    // A landscape position q other than 0 starts at page 2q, which is portrait position 2q-1.
   	    // So q=2 (pages 4-5) goes to 3 (page 4), and position 0 stays on page 1.
   	    int pageVal = pager.getCurrentItem();
   	    if(pageVal != 0) {
   	    	pageVal = pageVal*2-1;
   	    }
   	    Log.e("info","PORTRAIT:"+pager.getCurrentItem()  + " to " +pageVal);
   	    pager.getAdapter().notifyDataSetChanged();
   	    pager.setCurrentItem(pageVal, false);
   	    
    }
}
	
	/**
	 * Walks App.doc to the menu element at index app.menu_position, then to the catalog inside it
	 * whose first code text equals mCatalog[0]. It adds one CatalogPage per page_item, built from
	 * that item's page_number and item texts.
	 */
	private void getCatalogPageItems() {
		App app=App.getInstance();
		Document doc = app.doc;
		Element docEle;
		int curPos = app.menu_position;
		
		if (doc != null) {
			docEle = doc.getDocumentElement();
			if (docEle != null) {
				NodeList nodes = docEle.getElementsByTagName("menu");

				//Look up the catalog in the current menu entry
				if (nodes != null) {	
					// Every menu is visited but only index curPos is read. getElementsByTagName
					// matches descendants at any depth, so nested elements with these names also
					// count.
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
											String tmpStr = nodelist2.item(0).getChildNodes().item(0).getNodeValue();
											
											// Only the first matching catalog is used, because the
											// break below ends the catalog loop once it has been
											// read.
											if (tmpStr.equals(mCatalog[0])) {
												Log.e("CatalogFragment","Found code "+mCatalog[0]);									
												
												NodeList nodelist3 = e2.getElementsByTagName("page_item");
												
												//a catalog can have no page items
 												if(nodelist3!=null) {
												if(nodelist3.getLength()!=0) {
													for(int k=0; k < nodelist3.getLength(); k++) {
														Node node4 = nodelist3.item(k);
														Element e3 = (Element)node4;
														
														//get page value
														NodeList nodelist4 = e3.getElementsByTagName("page_number");
														tmpStr = nodelist4.item(0).getChildNodes().item(0).getNodeValue();
														
														String pageNo =tmpStr;
														
														ArrayList<String> ItemNo = new  ArrayList<String>();
														
														//get items for this page 
														nodelist4 = e3.getElementsByTagName("item");
														if(nodelist4!=null) {
														
														for(int l=0; l < nodelist4.getLength(); l++) {
															
															tmpStr = nodelist4.item(l).getChildNodes().item(0).getNodeValue();
															Log.e("CatalogFragment","Page:"+pageNo + " item:"+tmpStr);
															ItemNo.add(tmpStr);
															
														}
														
														}
														Log.e("CatalogFragment","Page:"+pageNo + " listsize:"+ItemNo.size());
														// parseInt requires page_number to be integer text.
														// Duplicate page numbers are all added, but the
														// lookups return the first one.
														CatalogPage s = new CatalogPage(Integer.parseInt(pageNo),ItemNo);
														catalogPages.add(s);	
													}
												} 
												}
												else {
													Log.e("CatalogFragment","No page items"); 
												}
												break;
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

}
}
