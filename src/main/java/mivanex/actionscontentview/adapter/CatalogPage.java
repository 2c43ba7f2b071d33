/*
 * Pairs a page number with the list handed to the constructor; getList returns that same list, not
 * a copy.
 */
package mivanex.actionscontentview.adapter;

import java.util.ArrayList;

public class CatalogPage {
	private ArrayList<String> mItems = new ArrayList<String>();
	int pageNo;
	
	
	public CatalogPage(int no, ArrayList<String> t) {
		pageNo = no;
		mItems = t;
	}
	
	
	public int getNo(){
		return pageNo;
	}
	
	public ArrayList<String> getList(){
		return this.mItems;
	}
	
}
