package valroto;

/**
 * Nodo del árbol del curso: una organización o un item del manifest, con sus subunidades y las
 * rutas (href) de los ficheros de su recurso.
 */
public class Unit {

	private String name;
	private String description;
	private Unit[] subUnits;
	private String[] resources;
	private String identifier;

	public Unit(String name, String description, Unit[] subUnits, String[] resources) {
		this.name = name;
		this.description = description;
		this.subUnits = subUnits;
		this.resources = resources;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String[] getResources() {
		return resources;
	}

	public Unit[] getSubUnits() {
		return subUnits;
	}

	public void setSubUnits(Unit[] subUnits) {
		this.subUnits = subUnits;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
