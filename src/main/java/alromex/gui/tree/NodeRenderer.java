/*
 * Renders each game tree row as a strip of small board images, with the renderer serving as both
 * the cell component and its own Icon. getTreeCellRendererComponent fills three parallel lists for
 * the row's node and the nodes the model presents on it: their locations, their images and gray
 * copies of those images. paintIcon draws these left to right, and getLocationFromPoint maps a
 * point back through the same locations list. Because one renderer serves every row, the lists
 * describe only the row rendered last. configureTree and setGameView must be called before rows
 * are rendered and painted.
 */
package alromex.gui.tree;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.view.CachedBoardMetrics;
import alromex.gui.view.SgfText;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.view.DiagramCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * Tree cell renderer for the game tree, which also is the Icon of the
 * rendered cell. A node is presented as a row of board images, one or more
 * for the node itself and for each node presented on it. Nodes not in the
 * current path are drawn gray, selected nodes get a red background and
 * nodes with warnings get a warning image.
 * 
 */
@SuppressWarnings("serial")
public class NodeRenderer extends DefaultTreeCellRenderer implements Icon {

    /**
     * Label pattern for variation rows, created on first use from the TREE_VARIATION text and
     * shared by all renderers.
     */
    static MessageFormat varFormat;

    /** Drawing of visual elements of the nodes. */
    private CachedBoardMetrics boardGraphic;	// will be set
    /** General Graphic Cache for the board diagrams. Always external. */
    private DiagramCache diagramSource;
    /** 
     * Size of a single node image, taken from the board graphic.
     */
    private int iconSize;
    /** Game view for selection and current path */
    private GameView gameView; 

    private int iconHeight;
    /**
     * The size of the drawn icons, the iconWidth will 
     * depend on the number of visual nodes associated with
     * the row.
     */
    private int iconWidth;
    /**
     * Horizontal step between images in paintIcon; it is set to iconSize, like iconHeight, so
     * every image occupies a square.
     */
    private int singleWidth;
    
    /** nodes[] array refers to the referenced nodes for each component drawn.
     * Images to be drawn in order this array drawn from left to right.
     * The array is set up when the cell is rendered.
     */
    private transient ArrayList<Location> nodes = new ArrayList<Location>();
    /** The array of images to draw in right order. the array size corresponds
     * to the iconWidth/iconHeight ratio. the array is set when the cell is rendered.
     */
    transient ArrayList<Image> images = new ArrayList<Image>();
    /**
     * Gray copies of the entries in images, at the same indices, used for nodes outside the
     * current path.
     */
    transient ArrayList<Image> grayImages = new ArrayList<Image>();

    @Override
    public int getIconHeight() {
        return iconHeight;
    }
    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    /**
     * Paint the images set up in getTreeCellRendererComponent
     * from left to right.
     * 
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Nothing is painted until configureTree has supplied the metrics.
        if (boardGraphic == null) return; // not chached;

        HashSet<Location>selectedLoc = gameView.getSelection().getLocationSet();
        
        if (images != null) {
            Graphics2D gg = (Graphics2D) g;
            Node prev = null;
            int ct;
            for (ct = 0; ct < images.size(); ct++) {
                Image ic = images.get(ct);
                Node n = (Node) nodes.get(ct);
                // A selected node gets a red square behind its image and keeps the coloured image;
                // only unselected nodes off the current path switch to the gray copy.
                if (selectedLoc.contains(n)) {
                    gg.setColor(Color.RED);
                    gg.fillRect(x, y, iconHeight, iconHeight);
                } else {
                    if (!gameView.isInCurrentPath(n)) {
                        ic = grayImages.get(ct);
                    }
                }
                gg.drawImage(ic, x, y, null);
                // draw warning once for each node.
                if (prev != n) {
                    int wlevel = n.warningLevel();
                    if (wlevel > 0) {
                        // Bit 2 of the warning level selects warning image 2, and any other
                        // non-zero level selects image 1: level 3 gives 2, while levels 1 and 4
                        // give 1.
                        Image warn = boardGraphic.getWarningImage((wlevel & 2) != 0 ? 2:1);
                        gg.drawImage(warn, x, y, null);
                    }
                }

                prev = n;
                x += singleWidth;
            }
        }
    }
    
    /**
     * Called as the treeview is initiated for this renderer
     * @param tree 
     */
    public void configureTree(JTree tree) {
        // The metrics supply the image size, node images, gray copies and warning images;
        // getTreeCellRendererComponent reads them without a null check.
        boardGraphic = CachedBoardMetrics.getIconRenderMetrics(tree);
    }

    /**
     * Return the board graphic.
     * @return the board graphic
     */
    public CachedBoardMetrics getBoardGraphic() {
        return boardGraphic;
    }

    /** 
     * Get a location from a screen point. get nearest node.
     * @param x
     * @param y
     * @return the location, null left of the icon
     */
    public Location getLocationFromPoint(int x, int y) {
        if (x < 0) return null; // before left to the child
        
        // Each image is iconHeight wide, so dividing x by it gives the image index; with 32-pixel
        // images x=70 gives 2. An index past the end falls back to the last node, and y is not
        // used.
        int inro = x / iconHeight; 
        if (inro > 0 && inro < nodes.size()) {
            return nodes.get(inro);
        }
        if (inro <= 0) return nodes.get(0);
        
        // out of scope, last painted icon.
        return nodes.get(nodes.size()-1);
    }

    /**
     * Set up the images and gray images for a node and the
     * nodes presented on it.
     */
    private void setContentIcon(JTree tree,GameTreeModel model, Node n) {
        // The renderer is its own icon, so paintIcon draws the lists filled below.
        this.setIcon(this);

        // These lists are shared by all rows and must be emptied before each row is built.
        images.clear();
	grayImages.clear();
        iconHeight = iconSize;
        singleWidth = iconSize;
        nodes.clear();	// binds the sub images to their nodes.
        ArrayList<Location>all = new ArrayList<>();
        all.add(n);

	// nodes presented on this node.
        ArrayList<Location>allPresented = model.getPresented(n);
            

        // The row's own node always comes first, followed by the presented nodes in the model's
        // order; a null result leaves only the node itself.
        if (allPresented != null) all.addAll(allPresented);
        
        // draw visual nodes.
        if (boardGraphic.getComponent() == null) {
            // The tree becomes the metrics' component only if none was set earlier.
            boardGraphic.setComponent(tree);
        }
        for (int ct=0;ct < all.size();ct++) {
            Node ns = (Node)all.get(ct);
            boardGraphic.addNodeImages(ns, images);

            // align 'past' nodes with current images added
            while (images.size() > nodes.size()) {
                // addNodeImages may add more than one image per node, so nodes is padded with that
                // node until it matches images in length. If node n adds 2 images and one
                // presented node p adds 1, nodes becomes [n, n, p] and iconWidth below is
                // 3*iconSize.
                nodes.add(ns);
            }
        }
        iconWidth = iconSize * images.size();

        for (int ct=0;ct < images.size();ct++) {
            grayImages.add(boardGraphic.getGrayImage(images.get(ct)));
        }
    }

    /**
     * Adjust the icon, first paint the diagrams.
     * tree value is an SGFElement
     */
    @Override
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
        // The icon is cleared so that rows falling back to default rendering, and variation rows,
        // do not keep the previous row's board strip.
        setIcon(null);	// reset icon as set below

        TreeModel tModel = tree.getModel();
        if (value instanceof Location && tModel instanceof GameTreeModel) {
            // The image size is read again for every row, so a change in the metrics applies to
            // the next row rendered.
            iconSize = boardGraphic.getImageSize();
            Location loc = (Location) value;
                
            GameTreeModel model = (GameTreeModel) tModel;
            
            String stringValue;
            if (loc instanceof Node) {
                Node n = (Node) loc;
                
                stringValue = n.getTreeText();
            } else {
                // a variation node.
                if (varFormat == null) {
                    varFormat = new MessageFormat(Utilities.getString("TREE_VARIATION"));
                }

                Variation var = (Variation) loc;
                        
                Node parent = var.getParentNode();
                if (parent != null) {
                    // The variation's position among its parent's children, counted from 1, is
                    // turned into a character for the label; the first child passes 1.
                    char ch = SgfText.variation2Char(parent.getIndex(var) + 1);
                    stringValue = varFormat.format(new Object[]{Character.toString(ch)});
                } else {
                    // variation without parent node.
                    stringValue = "root";
                }

            }

            if (stringValue == null) {
                stringValue = "";
            }
                    
            boolean isSelected = false;
            // Only variation rows use the tree's selection highlight, and they take it from the
            // game view's selection. Node rows pass false and show selection as the red background
            // in paintIcon, so the tree's sel flag is not used here.
            if (value instanceof Variation) {
                isSelected = gameView.getSelection().isLocationSelected(loc);
            }
            // DefaultTreeCellRenderer returns itself, so the cast yields this renderer with its
            // label already set.
            NodeRenderer render = (NodeRenderer)super.getTreeCellRendererComponent(tree, stringValue, isSelected, expanded, leaf, row, hasFocus);

            if (loc instanceof Node) {
                Node n = (Node) loc;
                setContentIcon(tree, model, n);
            } else {
                // A variation row gets no images, but nodes holds the variation alone, so
                // getLocationFromPoint maps any point of that row to it.
                nodes.clear();
                nodes.add(loc);
            }
    
            return render;
                
        } else {
            // use default
            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }
    }

    /**
     * Get the active DiagramCache.
     * @return cache
     */
    public DiagramCache getDiagramSource() {
        return diagramSource;
    }
    
    /**
     * Set a DiagramSource to use.
     * @param diagramSource new cache object
     */
    public void setDiagramSource(DiagramCache diagramSource) {
        this.diagramSource = diagramSource;
    }
    
    /**
     * Set the view used to look up the selection and the
     * current path.
     * @param v view of this tree 
     */
    public void setGameView(GameView v) {
        gameView = v;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // The location is taken from the nodes list of the row rendered last.
        Location loc = getLocationFromPoint(event.getX(),event.getY());
        if (loc == null) return super.getToolTipText(event);
        
        StringBuilder msg = new StringBuilder();
        Node n;
        if (loc instanceof Node) {
            n = (Node)loc;
        } else {
            // A variation has no text of its own, so its parent node's text and warnings are
            // shown; the root variation has no parent node and so no tooltip.
            n = ((Variation)loc).getParentNode();
            if (n == null) return null;
        }
        if (n.getTreeText() != null) msg.append(n.getTreeText());
        if (msg.length() > 0) msg.append("<br>");
                
        int w = n.warningLevel();
        if (w > 0) {
            // Each set bit of the warning level adds one line: bit 1 alternation, bit 2 move
            // position, bit 4 mark overlap. A level of 5 lists the first and the third.
            if ((w & 1) != 0) {
                msg.append(Utilities.getString("TREE_ALTERNATION_WARN"));
                msg.append("<br>");
            }
            if ((w & 2) != 0) {
                msg.append(Utilities.getString("TREE_MOVEPOS_WARN"));
                msg.append("<br>");
            }
            if ((w & 4) != 0) {
                msg.append(Utilities.getString("TREE_MARK_OVERLAPP_WARN"));
                msg.append("<br>");
            }	
        }
        
        // Returning null shows no tooltip when there is neither text nor warning; otherwise the
        // html prefix makes Swing honour the br breaks.
        if (msg.length() == 0) return null;
        msg.insert(0,"<html>");
        return msg.toString();
    }

}
