/*
 * Keeps string labels mapped to MappingObj values in insertion order, and a value may itself be a
 * Mapper, so mappers nest into trees. update merges instead of overwriting. The first-N,
 * drop-oldest and sort helpers and the three string forms all rely on the LinkedHashMap's order.
 */
package brilaRen.utils.mapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps string labels to MappingObj values, in insertion order. Values can be mappers themselves,
 * so instances nest. Mapper_concurrent is its concurrent sibling.
 */
public class Mapper implements MappingObj {

    public String header = "";
    public final Map<String, MappingObj> mapperElementsList = new LinkedHashMap<String, MappingObj>();

    /**
     * The iterator is live: its remove() deletes the entry from this map.
     */
    public Iterator getKeysIterator() {
        return mapperElementsList.keySet().iterator();
    }

    public MappingObj getObj(String key) {
        return mapperElementsList.get(key);
    }

    @Override
    public void update(String DN, MappingObj otherObj) {
        // A new label stores the object as given. Two mappers merge key by key, so {x:{a}} updated
        // with {x:{b}} gives {x:{a,b}}. Any other clash, including a Mapper meeting a non-Mapper,
        // goes to the existing value's own update.
        MappingObj existingObj = mapperElementsList.get(DN);
        if (existingObj == null) {
            mapperElementsList.put(DN, otherObj);
        } else if (existingObj instanceof Mapper && otherObj instanceof Mapper) {
            Mapper existingMapper = (Mapper) existingObj;
            Mapper otherMapper = (Mapper) otherObj;
            for (String key : otherMapper.mapperElementsList.keySet()) {
                existingMapper.update(key, otherMapper.getObj(key));
            }
        } else {
            existingObj.update(DN, otherObj);
        }
    }

    public void clear() {
        mapperElementsList.clear();
    }

    /**
     * Takes up to elementsToKeep entries in insertion order. The header is not carried over.
     */
    public Mapper getThefirst_N(int elementsToKeep) {
        // Values go in by reference, so both mappers share them; elementsToKeep of zero or less
        // gives an empty mapper.
        Mapper myNewMapper = new Mapper();
        Iterator itr = getKeysIterator();
        for (int pos = 0; itr.hasNext() && pos < elementsToKeep; pos++) {
            String myLabel = (String) itr.next();
            myNewMapper.update(myLabel, getObj(myLabel));
        }
        return myNewMapper;
    }

    /**
     * Removes the oldest entry; does nothing on an empty map.
     */
    public void removeFirstElement() {
        Iterator itr = getKeysIterator();
        if (itr.hasNext()) {
            itr.next();
            itr.remove();
        }
    }

    public void display() {
        for (Map.Entry<String, MappingObj> entry : mapperElementsList.entrySet()) {
            System.out.println(entry.getKey() + " " + entry.getValue());
        }
        System.out.println("mappersList.size= " + mapperElementsList.size());
    }

    /**
     * Reorders the entries ascending by their values' compareTo.
     */
    public void sortByValue() {
        List<Map.Entry<String, MappingObj>> entries = new ArrayList<Map.Entry<String, MappingObj>>(mapperElementsList.entrySet());
        // Each value is cast to Comparable, so a value that is not one throws ClassCastException.
        entries.sort((a, b) -> ((Comparable) a.getValue()).compareTo(b.getValue()));
        // Putting the entries back in sorted order is what reorders them, since a LinkedHashMap
        // keeps insertion order.
        mapperElementsList.clear();
        for (Map.Entry<String, MappingObj> entry : entries) {
            mapperElementsList.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String toString() {
        // key<->value pairs joined with "&", as Mapper_concurrent writes them
        StringBuilder str = new StringBuilder();
        for (Map.Entry<String, MappingObj> entry : mapperElementsList.entrySet()) {
            // The "&" goes only between entries: entries a and b give a<->A&b<->B, where A and B
            // are the values' toString.
            if (str.length() > 0) {
                str.append("&");
            }
            str.append(entry.getKey()).append("<->").append(entry.getValue());
        }
        return str.toString();
    }

    @Override
    public String toHTMLString() {
        String str = "<table width='100%' style='text-align:left; font-size:20px;' border='0'  cellpadding='2'  >";
        for (Map.Entry<String, MappingObj> entry : mapperElementsList.entrySet()) {
            str += "<tr><td align='left'>" + entry.getKey() + "</td>";
            // Each value renders its own HTML, so a nested mapper becomes a table inside the
            // right-hand cell.
            str += "<td align='right'>" + entry.getValue().toHTMLString() + "</td>";
        }
        return str + "</table>";
    }

    @Override
    public String toXMLString() {
        StringBuilder str = new StringBuilder("<Mapper><header>" + header + "</header><MapperElements>");
        for (Map.Entry<String, MappingObj> entry : mapperElementsList.entrySet()) {
            str.append("<MapperElementKey>").append(entry.getKey()).append("</MapperElementKey>");
            str.append("<MapperElementValue>").append(entry.getValue().toXMLString()).append("</MapperElementValue>");
        }
        return str.append("</MapperElements></Mapper>").toString();
    }

    @Override
    public Object getObjValue() {
        // The backing map itself is returned, so changes made through it change this mapper.
        return mapperElementsList;
    }
}
