/*
 * One rectangular part of a diagram layout (board, coordinate strip, title, exceptions). The
 * metrics size and place the areas; paintBoard translates the graphics to an area's origin and
 * calls draw, which paints the content in area coordinates.
 */
package alromex.gui.view;

import alromex.export.MediaContext;
import alromex.gui.setting.Typography;

/**
 * A sized and placed area of a diagram layout.
 */
public abstract class PaintArea {
   /**
    * The ids of all diagram areas, in the order the style editor lists them. They are the keys of
    * the area settings in the typography and of the area names in the FormatText bundle.
    */
   public static String[] areas = { "AREA_BOARD", "AREA_TITLE", "AREA_EXCEPTION",
         "AREA_XCOORD", "AREA_YCOORD" };

   private String id;
   private double x;
   private double y;
   private double width;
   private double height;

   /** Creates an area with the given id. */
   public PaintArea(String id) {
      this.id = id;
   }

   /** Returns the id of this area. */
   public String getId() {
      return id;
   }

   /** Takes the settings of this area from the typography. */
   public abstract void updateTypography(Typography typography);

   /** Derives the sizes and fonts of this area from the cell size. */
   public abstract void setMoveSize(MediaContext mc, double x, double y);

   /** Paints the content in area coordinates. */
   protected abstract void drawContent(MediaContext mc, PaintExtra ext);

   /** Paints the area; the graphics is already translated to the area origin. */
   public void draw(MediaContext mc, PaintExtra ext) {
      drawContent(mc, ext);
   }

   /** Sets the width of the area. */
   public void setWidth(MediaContext mc, double width) {
      this.width = width;
   }

   /** Sets the height of the area. */
   public void setHeight(MediaContext mc, double height) {
      this.height = height;
   }

   public double getWidth() {
      return width;
   }

   public double getHeight() {
      return height;
   }

   public void setX(double x) {
      this.x = x;
   }

   public void setY(double y) {
      this.y = y;
   }

   public double getX() {
      return x;
   }

   public double getY() {
      return y;
   }

   /** Returns the right edge (x plus width). */
   public double getRight() {
      return x + width;
   }

   /** Returns the lower edge (y plus height). */
   public double getBottom() {
      return y + height;
   }
}
