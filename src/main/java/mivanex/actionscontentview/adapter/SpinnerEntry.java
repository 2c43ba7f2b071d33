/*
 * Holds one store's number, name, address, city-state-zip line, phone and distance as strings that
 * are fixed once built. The spinner adapter reads them through the getters to fill a store detail
 * row, with distance placed into a "Within … miles" label.
 */
package mivanex.actionscontentview.adapter;

public class SpinnerEntry {

	private final String store_no;
	private final String store_name;
	private final String store_address;
	private final String store_citystatezip;
	private final String store_phone;
	private final String store_distance;

    /**
     * Takes its arguments in the order number, name, address, city line, phone, distance; passing
     * them in another order swaps the displayed fields.
     */
    public SpinnerEntry(String store_no, String store_name, final String store_address, 
    		final String store_citystatezip, final String store_phone, final String store_distance) {
        this.store_no = store_no;
        this.store_name = store_name;
        this.store_address = store_address;
        this.store_citystatezip = store_citystatezip;
        this.store_phone = store_phone;
        this.store_distance = store_distance;
    }

    public String getNo() {
        return store_no;
    }

    public String getName() {
        return store_name;
    }

    public String getAddress() {
        return store_address;
    }
    
    public String getCitystatezip() {
        return store_citystatezip;
    }
    
    public String getPhone() {
        return store_phone;
    }
    
    public String getDistance() {
        return store_distance;
    }
}
