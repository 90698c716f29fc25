// Stand-in for MagicIndicator (not served by any registry here): a tab title that reacts to paging.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /** The tab became the selected page. */
    void onSelected(int index, int totalCount);

    /** The tab stopped being the selected page. */
    void onDeselected(int index, int totalCount);

    /** The tab is moving away from the selection; leavePercent runs from 0 (selected) to 1 (left). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The tab is moving towards the selection; enterPercent runs from 0 (away) to 1 (selected). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
