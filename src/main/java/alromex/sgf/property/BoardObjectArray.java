package alromex.sgf.property;

import alromex.sgf.BoardObject;

import java.util.ArrayList;

/**
 * The board objects of one kind held by a value.
 */
public class BoardObjectArray<T extends BoardObject> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

} // end of class BoardObjectArray
