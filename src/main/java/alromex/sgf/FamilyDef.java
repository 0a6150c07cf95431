package alromex.sgf;

import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilyMark;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.FamilyTerritory;
import alromex.sgf.property.FamilyTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Describes one family of SGF properties: it turns the properties into a
 * FamilyValue and back. The families are singletons.
 */
public abstract class FamilyDef {

    private final int order;
    private final List<String> ids;

    protected FamilyDef(int order, String[] ids) {
        this.order = order;
        this.ids = Arrays.asList(ids);
    }

    /**
     * All families in the order their values are applied.
     */
    public static FamilyDef[] getFamilies() {
        return new FamilyDef[] { FamilyInfo.getFamilyInfo(), FamilyFigure.getFamilyFigure(),
                FamilySetup.getFamilySetup(), FamilyMove.getFamilyMove(), FamilyMark.getFamilyMark(),
                FamilyTerritory.getFamilyTerritory(), FamilyComment.getFamilyComment(), FamilyTime.getFamilyTime() };
    }

    /**
     * The family handling an SGF id, null if none.
     */
    public static FamilyDef getFamilyOf(String id) {
        for (FamilyDef f : getFamilies()) {
            if (f.ids.contains(id))
                return f;
        }
        return null;
    }

    /**
     * Position of the family in the value order of a node.
     */
    public int getOrder() {
        return order;
    }

    /**
     * The SGF ids of the family.
     */
    public List<String> getPropertyIds() {
        return ids;
    }

    /**
     * A new empty value.
     */
    public abstract FamilyValue createValue();

    /**
     * Read one property into a value.
     * 
     * @param raw the values as in the file (escaped)
     * @return false if the property can't be taken; it then stays on the
     *         node unchanged
     */
    public abstract boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf);

    /**
     * Write a value as properties (id to escaped values) into a map.
     */
    public abstract void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf);

    /**
     * Add the board objects of a value to a collection.
     */
    public void addBoardObjects(FamilyValue val, Collection<BoardObject> res) {
    }

    /**
     * Add values to a property of the map.
     */
    protected static void put(Map<String, ArrayList<String>> out, String id, String value) {
        ArrayList<String> l = out.get(id);
        if (l == null) {
            l = new ArrayList<String>();
            out.put(id, l);
        }
        l.add(value);
    }

} // end of class FamilyDef
