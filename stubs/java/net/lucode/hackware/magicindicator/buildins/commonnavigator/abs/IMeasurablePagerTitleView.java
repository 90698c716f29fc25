// Stand-in for MagicIndicator (not served by any registry here): a title that knows where its content is drawn.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Content bounds are given in the coordinates of the title view's parent.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
