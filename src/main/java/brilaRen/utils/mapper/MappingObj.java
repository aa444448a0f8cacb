package brilaRen.utils.mapper;

/**
 * Super-type for all objects that need to be mapped. A list-Counter uses it as an object holding just a
 * counter, since the list already has a label/tag. Mapping objects (list-Mappers) use it too, so that each
 * element can itself be a list.
 */
public interface MappingObj {
	/**
	 * Merges otherObj into this object; DN is the label it is held under.
	 */
	public void update(String DN, MappingObj otherObj);
	public Object getObjValue();
	public String toHTMLString();
    public String toXMLString();
}
