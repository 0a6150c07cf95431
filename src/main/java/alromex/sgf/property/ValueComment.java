package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

/**
 * Contains the Value portion of Family PROP_TYPE_COMMENT.
 * This consists of C and N.
 */
public class ValueComment extends ValueTextBase
{
    private Double fieldValue = null;
    private Integer fieldValueComment = null;

    @Override
    public Object clone()
    {
        return super.clone();
    } // end of ValueComment.clone()

    public String getComment()
    {
        return getLongValues().get("C");
    } // end of getComment()

    public String getNodeName()
    {
        return getTextValues().get("N");
    } // end of getNodeName()

    public Double getValue()
    {
        return fieldValue;
    } // end of getValue()

    public Integer getValueComment()
    {
        return fieldValueComment;
    } // end of getValueComment()

    public static String getValueCommentText(int value)
    {
        // No texts are defined for value comments.
        return null;
    } // end of getValueCommentText()

    public void setComment(String comment)
    {
        if (comment == null)
        {
            getLongValues().remove("C");
        }
        else
        {
            getLongValues().put("C", comment);
        }
    } // end of setComment()

    public void setNodeName(String nodeName)
    {
        if (nodeName == null)
        {
            getTextValues().remove("N");
        }
        else
        {
            getTextValues().put("N", nodeName);
        }
    } // end of setNodeName()

    public void setValue(Double value)
    {
        fieldValue = value;
    } // end of setValue()

    public void setValueComment(Integer valueComment)
    {
        fieldValueComment = valueComment;
    } // end of setValueComment()

    @Override
    public FamilyDef getFamily()
    {
        return FamilyComment.getFamilyComment();
    } // end of ValueComment.getFamily()

    public ValueComment()
    {
        super(true);
    } // end of <init>()

    @Override
    public boolean isEmpty()
    {
        String com = getComment();
        if (com != null && com.length() > 0)
        {
            return false;
        }
        String nam = getNodeName();
        if (nam != null && nam.length() > 0)
        {
            return false;
        }
        if (fieldValue != null)
        {
            return false;
        }
        if (fieldValueComment != null)
        {
            return false;
        }
        return true;
    } // end of ValueComment.isEmpty()

    @Override
    public void merge(FamilyValue val)
    {
        super.merge(val);
        ValueComment cval = (ValueComment) val;
        if (fieldValue == null)
        {
            fieldValue = cval.fieldValue;
        }
        if (fieldValueComment == null)
        {
            fieldValueComment = cval.fieldValueComment;
        }
    } // end of ValueComment.merge()

    @Override
    public void applyValue(Game game, Node node, Diagram d)
    {
        if (isEmpty())
            return;
        if (d.getState().isCollectComment())
        {
            d.addComment(new TextComment(d, node, this));
        }
    } // end of applyValue()

    @Override
    public void clearValue(Game game, Node node, Diagram d)
    {
    } // end of clearValue()

} // end of class ValueComment


// end of file.
