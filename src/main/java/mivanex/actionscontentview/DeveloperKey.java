package mivanex.actionscontentview;

/**
 * Holds one static final String, so its value is fixed at compile time.
 */
public class DeveloperKey {
	// TODO: Replace this with your own DEVELOPER_KEY
	public static final String DEVELOPER_KEY =	"YOUR_DEVELOPER_KEY";
	
	}
