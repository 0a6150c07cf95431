/*
 * Base of the diagram renderers: the cell (move) size, the layout extent, the raster flag and the
 * graphic style with the values taken from it. settingListener is registered by the subclasses
 * on the settings they follow; it rereads the settings and passes the change on to the
 * listeners of this object.
 */
package alromex.gui.view;

import alromex.gui.UserSettings;
import alromex.gui.util.SettingChangeEvent;
import alromex.gui.util.SettingChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Sizes, style and settings shared by the diagram renderers.
 */
public abstract class BoardGraphics {
   /** Number of shown cells on each axis. */
   protected int bx;
   protected int by;
   /** Total size of the layout. */
   protected double totalX;
   protected double totalY;
   /** True when sizes are whole pixels. */
   protected boolean raster;

   private double moveXSize;
   private double moveYSize;
   private double moveDiameterMax;
   private Dimension printSize = new Dimension();
   private GraphicStyle style;
   private boolean bwDiagram;
   private Color boardColor;
   private double gridSize;
   private ArrayList<SettingChangeListener> listeners = new ArrayList<SettingChangeListener>();

   /**
    * Rereads the settings on a change and passes the event on.
    */
   protected SettingChangeListener settingListener = new SettingChangeListener() {
      public void settingChanged(SettingChangeEvent e) {
         updateSettings();
         for (int ct = 0; ct < listeners.size(); ct++) {
            listeners.get(ct).settingChanged(e);
         }
      }
   };

   /** Creates the graphics with the screen style. */
   public BoardGraphics() {
      style = UserSettings.getSettings().getGraphicStyle(0);
      style.addSettingChangeListener(settingListener);
   }

   /** Rereads the values of the style; subclasses add their own settings. */
   void updateSettings() {
      bwDiagram = style.isBWDiagram();
      boardColor = style.getBoardColor();
      gridSize = style.getGridSize();
   }

   /** Sets the graphic style, follows its changes and rereads the settings. */
   public void setStyle(GraphicStyle style) {
      this.style.removeSettingChangeListener(settingListener);
      this.style = style;
      style.addSettingChangeListener(settingListener);
      updateSettings();
   }

   /** Adds a listener told after any setting of this graphics changed. */
   public void addSettingChangeListener(SettingChangeListener l) {
      listeners.add(l);
   }

   public double getMoveXSize() {
      return moveXSize;
   }

   public void setMoveXSize(double size) {
      moveXSize = size;
   }

   public double getMoveYSize() {
      return moveYSize;
   }

   public void setMoveYSize(double size) {
      moveYSize = size;
   }

   public void setMoveDiameterMax(double size) {
      moveDiameterMax = size;
   }

   public boolean isRaster() {
      return raster;
   }

   /** Returns true for a black and white diagram (no board colour). */
   public boolean isBWDiagram() {
      return bwDiagram;
   }

   public Color getBoardColor() {
      return boardColor;
   }

   /** Returns the normal cell size of the style. */
   public double getGridSize() {
      return gridSize;
   }

   /** Returns the size available for (or taken by) the diagram. */
   public Dimension getPrintSize() {
      return printSize;
   }

   public void setPrintSize(Dimension size) {
      printSize = size;
   }

   /** Returns the total width of the layout. */
   public double getTotalX() {
      return totalX;
   }

   /** Returns the total height of the layout. */
   public double getTotalY() {
      return totalY;
   }
}
