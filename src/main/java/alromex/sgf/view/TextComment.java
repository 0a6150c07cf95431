package alromex.sgf.view;

import alromex.sgf.Node;
import alromex.sgf.property.ValueTextBase;

/**
 * A text value (comment or game information) of a node, collected by the
 * diagram it belongs to.
 */
public class TextComment
{
    private final Diagram diagram;
    private final Node node;
    private final ValueTextBase value;

    /**
     * Constructor.
     *
     * @param diagram the diagram collecting the text.
     * @param node the node holding the value.
     * @param value the text value.
     */
    public TextComment(Diagram diagram, Node node, ValueTextBase value)
    {
        this.diagram = diagram;
        this.node = node;
        this.value = value;
    } // end of <init>()

    /** The diagram the text belongs to. */
    public Diagram getDiagram()
    {
        return diagram;
    }

    /** The node holding the text. */
    public Node getNode()
    {
        return node;
    }

    /** The text value. */
    public ValueTextBase getValue()
    {
        return value;
    }
} // end of class TextComment


// end of file.
