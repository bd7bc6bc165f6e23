/*
 * Unserialized genre entry pairing an id and label with a drawable resource id.
 */
package intl.elleria.model;

public class HomeGenre {
	
	public int Id;
	
	public int IdResourceDrawable;
	
	public String Label;

	public HomeGenre(int id, String label, int resource) {
		super();
		this.Id = id;
		this.IdResourceDrawable = resource;
		this.Label = label;
	}

}
