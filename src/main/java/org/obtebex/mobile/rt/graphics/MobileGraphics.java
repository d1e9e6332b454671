/*
 * Abstract platform graphics facade: callers get one shared implementation through instance() and
 * pass every call the platform's own graphics object as rawGraphics. This lets one facade serve
 * any number of drawing surfaces. The static helpers turn an anchored position into the top-left
 * coordinate that a primitive draws from, using the bit constants declared here. Colour, font,
 * clip and translation are read and written through the rawGraphics argument, because this class
 * holds no instance fields.
 */
package org.obtebex.mobile.rt.graphics;

import org.obtebex.mobile.graphics.XYPoint;
import org.obtebex.mobile.rt.SingletonClassNames;
import org.obtebex.mobile.util.MobileUtil;

/**
 * equivalent for graphics object in CLDC and java.  Purpose of these classes is to
 * ensure a one to one relationship between the two object.
 * <p/>
 * Title: MobileGraphics
 */
public abstract class
        MobileGraphics
{
    /**
     * Stroke style values form a separate set from the anchor bits below. DOTTED shares the value
     * 1 with HCENTER, so a style value must not be passed where an anchor is expected, or the
     * reverse.
     */
    public static final int SOLID  = 0;
    public static final int DOTTED = 1;

    //defines that the text should be centered at the anchor
    public static final int HCENTER = 1;
    /**
     * The anchor constants are distinct powers of two from 1 to 64, so several can be combined
     * with bitwise OR into one anchor value; for example, HCENTER | TOP is 17.
     */
    public static final int VCENTER = 2;

    //defines that the text should be off set from the position of the anchor
    public static final int LEFT   = 4;
    public static final int RIGHT  = 8;
    public static final int TOP    = 16;
    public static final int BOTTOM = 32;

    public static final int BASELINE = 64;

    /**
     * Cached implementation, which stays null until the first instance() call that succeeds.
     */
    private static MobileGraphics sharedInstance;

    public static MobileGraphics instance()
    {
        if( sharedInstance == null )
        {
            try
            {
                // Created reflectively from the class configured in SingletonClassNames. If
                // creation throws, the field stays null, so the next instance() call tries again.
                sharedInstance = (MobileGraphics) SingletonClassNames.MOBILE_GRAPHICS.newInstance();
            }
            catch( Throwable e )
            {
                e.printStackTrace();
                // The RuntimeException keeps only the message, so the printed stack trace is where
                // the original exception type and trace appear.
                throw new RuntimeException(e.getMessage());
            }
        }

        return sharedInstance;
    }

    /*  static methods */
    public static int computeAdjustedX(int origin, int width, int anchorConstant)
    {
        // Returns the left edge for a box of the given width anchored at origin. An anchor of 0,
        // or one for which isSet reports LEFT, returns origin unchanged.
        int result = origin;
        if(anchorConstant != 0 && !MobileUtil.isSet( LEFT, anchorConstant)) //not certain about logic when left passed over as constant
        {
            // HCENTER is checked before RIGHT, so an anchor carrying both is centred. For example,
            // origin 100, width 41 and HCENTER give 100 - 20 = 80, because the halving truncates.
            if(MobileUtil.isSet(HCENTER, anchorConstant)) //not going to handle the cases where BOTH [left and [h,v] center are:x,y is really "top left corner" anyhow
            {
                result -= width / 2;
            }
            else if(MobileUtil.isSet(RIGHT, anchorConstant))
            {
                // With RIGHT, origin 100 and width 40 give 60, so the box ends at the anchor.
                result -= width;
            }
        }
        return result;
    }

    public static int computeAdjustedY(int origin, int height, int anchorConstant)
    {
        // The vertical rule is the same, except that TOP or BASELINE leaves origin unchanged, so
        // baseline-anchored text is not shifted here.
        int result = origin;
        if(anchorConstant != 0 && !MobileUtil.isSet( TOP, anchorConstant ) && !MobileUtil.isSet( BASELINE, anchorConstant ) )
        {
            // VCENTER wins over BOTTOM. For example, origin 50 and height 20 give 40 with VCENTER,
            // and 30 with BOTTOM alone.
            if( MobileUtil.isSet(VCENTER, anchorConstant ) ) //not going to handle the cases where BOTH [left and [h,v] center are:x,y is really "top left corner" anyhow
            {
                result -= height / 2;
            }
            else if( MobileUtil.isSet( BOTTOM, anchorConstant))
            {
                result -= height;
            }
        }
        return result;
    }

    /*   abstract methods */
    public abstract void copyArea(Object rawGraphics, int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor, XYPoint bounds);

    /**
     * Each abstract method takes the platform graphics object as its first argument and acts on
     * it, not on this instance.
     */
    public abstract void drawArc(Object rawGraphics, int x, int y, int width, int height, int startAngle, int arcAngle);

    public abstract void drawChar(Object rawGraphics, char character, int x, int y, int anchor);

    public abstract void drawChars(Object rawGraphics, char[] data, int offset, int length, int x, int y, int anchor);

    public abstract void drawImage(Object rawGraphics, Object img, int x, int y, int anchor);

    public abstract void drawLine(Object rawGraphics, int x1, int y1, int x2, int y2);

    public abstract void drawRGB(Object rawGraphics, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha);

    public abstract void drawRect(Object rawGraphics, int x, int y, int width, int height);

    public abstract void drawRegion(Object rawGraphics, Object src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor);

    public abstract void drawRoundRect(Object rawGraphics, int x, int y, int width, int height, int arcWidth, int arcHeight);

    public abstract void drawString(Object rawGraphics, String str, int x, int y, int anchor);

    public abstract void drawString(Object rawGraphics, String str, int x, int y, int anchor, int maxWidth);

    public abstract void drawSubstring(Object rawGraphics, String str, int offset, int len, int x, int y, int anchor);

    /**
     * equals, hashCode and toString take rawGraphics as an extra parameter, so they are overloads
     * describing the wrapped object and do not override this class's Object methods.
     */
    public abstract boolean equals(Object rawGraphics, Object obj);

    public abstract void fillArc(Object rawGraphics, int x, int y, int width, int height, int startAngle, int arcAngle);

    public abstract void fillRect(Object rawGraphics, int x, int y, int width, int height);

    public abstract void fillRoundRect(Object rawGraphics, int x, int y, int width, int height, int arcWidth, int arcHeight);

    public abstract void fillTriangle(Object rawGraphics, int x1, int y1, int x2, int y2, int x3, int y3);

    public abstract int getBlueComponent(Object rawGraphics);

    public abstract int getClipHeight(Object rawGraphics);

    public abstract int getClipWidth(Object rawGraphics);

    public abstract int getClipX(Object rawGraphics);

    public abstract int getClipY(Object rawGraphics);

    public abstract int getColor(Object rawGraphics);

    public abstract Object getFont(Object rawGraphics);

    public abstract int getGrayScale(Object rawGraphics);

    public abstract int getGreenComponent(Object rawGraphics);

    public abstract int getRedComponent(Object rawGraphics);

    public abstract int getStrokeStyle(Object rawGraphics);

    public abstract int getTranslateX(Object rawGraphics);

    public abstract int getTranslateY(Object rawGraphics);

    public abstract int hashCode(Object rawGraphics);

    public abstract void popContext(Object rawGraphics, int x, int y, int width, int height);

    public abstract void pushContext(Object rawGraphics, int x, int y, int width, int height);

    public abstract void setColor(Object rawGraphics, int rgb);

    public abstract void setColor(Object rawGraphics, int red, int green, int blue);

    public abstract void setFont(Object rawGraphics, Object font);

    public abstract void setGrayScale(Object rawGraphics, int value);

    public abstract void setStrokeStyle(Object rawGraphics, int style);

    public abstract String toString(Object rawGraphics);

    public abstract void translate(Object rawGraphics, int x, int y);
}
