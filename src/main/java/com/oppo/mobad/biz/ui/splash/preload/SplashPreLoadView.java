/*
 * Builds, entirely in code, a white full-screen splash placeholder. It has a blank header strip
 * whose height depends on the screen aspect ratio, and below it an area showing the host app's
 * icon beside the ad's title and subtitle. The constructor does all the work through initViews,
 * which adds the header and then the content area, anchored below the header by its id. The two
 * getters only return the views built there. Every size is given in dp and converted to pixels
 * with ScreenUtils.dip2px.
 */
package com.oppo.mobad.biz.ui.splash.preload;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import com.oppo.cmn.an.syssvc.pkg.PackageUtils;
import com.oppo.cmn.an.syssvc.screen.ScreenUtils;
import com.oppo.mobad.biz.ui.data.SplashAdInfo;

public final class SplashPreLoadView implements LayoutProvider {

    private static final String TAG = "SplashPreLoad";

    // 预加载页面高度
    private static final int LAYOUT_HEIGHT_XXHIGH = 624;
    /**
     * Together with the value above, these are the dp header heights getLayoutHeight picks from;
     * the default covers every ratio other than the two it matches exactly.
     */
    private static final int LAYOUT_HEIGHT_XHIGH = 584;
    private static final int LAYOUT_HEIGHT_DEFAULT = 504;
    // icon宽高40dp
    private static final int ICON_WIDTH = 40;
    private static final int ICON_HEIGHT = 40;
    // 开屏content区域高度
    private static final int CONTENT_HEIGHT = 55;

    /**
     * Ids serve only as anchors for RelativeLayout rules: the content area goes BELOW the header,
     * the text block RIGHT_OF the icon, and the subtitle BELOW the title. Each anchor must be a
     * sibling, in the same parent, of the view whose rule names it.
     */
    private static final int ID_HEADER = 1;
    private static final int ID_ICON = 2;
    private static final int ID_TITLE = 3;
    /**
     * Text sizes are applied in sp, so they scale with the user's font size setting, unlike the dp
     * layout sizes.
     */
    private static final float TITLE_TEXT_SIZE = 22;
    private static final String COLOR_TITLE_GRAY = "#535353";
    private static final float SUBTITLE_TEXT_SIZE = 13;
    /**
     * Subtitle is limited to 11 ems wide on a single line, and longer text is cut with an ellipsis
     * at the end.
     */
    private static final int SUBTITLE_MAX_EMS = 11;
    private static final String COLOR_SUBTITLE_GRAY = "#aaaaaa";
    private static final String COLOR_WHITE = "#ffffff";

    /** 标题最大字数 */
    private static final int TITLE_MAX_EMS = 7;
    /** 标题与text的间隔 */
    private static final int MARGIN_LEFT = 10;

    /**
     * Set once in the constructor; rootLayout and contentLayout are both built before the
     * constructor returns.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private SplashAdInfo adInfo;

    /**
     * ad must be non-null, because initViews reads its title and subtitle immediately.
     */
    public SplashPreLoadView(Context context, SplashAdInfo ad) {
        this.context = context;
        this.adInfo = ad;
        initViews();
    }

    private void initViews() {
        this.rootLayout = new RelativeLayout(this.context);
        this.rootLayout.setBackgroundColor(Color.parseColor(COLOR_WHITE));
        this.rootLayout
                .setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        // header设置id，content区域位于其下方
        addHeaderLayout();

        // The header must already be a child of rootLayout so the content area's BELOW rule can
        // resolve ID_HEADER.
        String title = this.adInfo.getTitle();
        String subtitle = this.adInfo.getSubtitle();
        buildContentView(title, subtitle);
    }

    /**
     * create header layout，高度按屏幕宽高比适配
     */
    private void addHeaderLayout() {
        RelativeLayout header = new RelativeLayout(context);
        header.setId(ID_HEADER);

        // 增加 header 的布局
        int headerHeight = getLayoutHeight();

        // The header is an empty RelativeLayout that only reserves vertical space, for example
        // 504dp when the ratio matches neither special case.
        LayoutParams headerLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, headerHeight));
        rootLayout.addView(header, headerLP);
    }

    /**
     * 展示底部开屏信息区域
     */
    private void buildContentView(String title, String subtitle) {
        this.contentLayout = new RelativeLayout(this.context);
        this.contentLayout.setBackgroundColor(Color.parseColor(COLOR_WHITE));

        // 底部图标和文字的容器，并对齐父容器居中
        RelativeLayout rl = new RelativeLayout(context);

        // 左侧图标区域
        addIconView(rl);

        // 大标题 和 小标题
        addTitleWithSubtitle(rl, title, subtitle);

        // The icon-and-text row is 55dp tall, and its width wraps to icon plus margin plus text,
        // so the whole group is what gets centred in contentLayout.
        LayoutParams layoutParam =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ScreenUtils.dip2px(context, CONTENT_HEIGHT));
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(rl, layoutParam);

        LayoutParams paramMatchParent =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // With both BELOW the header and ALIGN_PARENT_BOTTOM, the MATCH_PARENT height is clamped
        // to the space between them, so contentLayout fills the rest of the screen under the
        // header.
        paramMatchParent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramMatchParent.addRule(RelativeLayout.BELOW, ID_HEADER);
        rootLayout.addView(contentLayout, paramMatchParent);
    }

    /**
     * 图标 布局
     */
    private void addIconView(RelativeLayout rl) {
        ImageView ivIcon = new ImageView(context);
        ivIcon.setId(ID_ICON);
        ivIcon.setScaleType(ScaleType.FIT_XY);
        // When no icon is returned, the ImageView stays empty but still takes its 40x40dp, so the
        // text keeps its position.
        Drawable icon = PackageUtils.getAppIcon(context, context.getPackageName());
        if (icon != null) {
            ivIcon.setImageDrawable(icon);
        }
        LayoutParams paramIcon = new LayoutParams(
                ScreenUtils.dip2px(context, ICON_WIDTH), ScreenUtils.dip2px(context, ICON_HEIGHT));
        // Centres the 40dp icon vertically within the 55dp row.
        paramIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(ivIcon, paramIcon);
    }

    /**
     * 标题 布局
     */
    private void addTitleView(RelativeLayout rl, String title) {
        // Builds a title styled like the one in addTitleWithSubtitle, but attaches it directly to
        // the given parent.
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setId(ID_TITLE);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor(COLOR_TITLE_GRAY));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
        tvTitle.setMaxEms(TITLE_MAX_EMS);
        tvTitle.setEllipsize(TruncateAt.END);
        tvTitle.setSingleLine();
        LayoutParams paramTitle = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addView(tvTitle, paramTitle);
    }

    /**
     * 标题 和 小标题 布局
     */
    private void addTitleWithSubtitle(RelativeLayout rl, String title, String subtitle) {
        // 标题和小标题的容器
        RelativeLayout rlText = new RelativeLayout(context);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setId(ID_TITLE);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor(COLOR_TITLE_GRAY));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
        // Title is limited to 7 ems on one line, and longer titles end in an ellipsis.
        tvTitle.setMaxEms(TITLE_MAX_EMS);
        tvTitle.setEllipsize(TruncateAt.END);
        tvTitle.setSingleLine();
        LayoutParams paramTitle = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlText.addView(tvTitle, paramTitle);

        TextView tvSubTitle = new TextView(context);
        tvSubTitle.setText(subtitle);
        tvSubTitle.setGravity(Gravity.CENTER);
        tvSubTitle.setTextColor(Color.parseColor(COLOR_SUBTITLE_GRAY));
        tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SUBTITLE_TEXT_SIZE);
        tvSubTitle.setMaxEms(SUBTITLE_MAX_EMS);
        tvSubTitle.setEllipsize(TruncateAt.END);
        tvSubTitle.setSingleLine();
        LayoutParams paramSubTitle = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Subtitle sits below the title and is also pinned to the bottom of rlText; since rlText
        // wraps its content, the two stack with no gap.
        paramSubTitle.addRule(RelativeLayout.BELOW, ID_TITLE);
        paramSubTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramSubTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlText.addView(tvSubTitle, paramSubTitle);

        LayoutParams paramText =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text block is placed right of the icon inside rl with a 10dp gap, which only works
        // because the icon is a sibling in rl with ID_ICON.
        paramText.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        paramText.leftMargin = ScreenUtils.dip2px(context, MARGIN_LEFT);
        rl.addView(rlText, paramText);
    }

    /**
     * 小标题 布局
     */
    private void addSubtitleView(RelativeLayout rl, String subtitle) {
        // Same subtitle styling as in addTitleWithSubtitle; its BELOW rule needs a view with
        // ID_TITLE in the same parent to take effect.
        TextView tvSubTitle = new TextView(context);
        tvSubTitle.setText(subtitle);
        tvSubTitle.setGravity(Gravity.CENTER);
        tvSubTitle.setTextColor(Color.parseColor(COLOR_SUBTITLE_GRAY));
        tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SUBTITLE_TEXT_SIZE);
        tvSubTitle.setMaxEms(SUBTITLE_MAX_EMS);
        tvSubTitle.setEllipsize(TruncateAt.END);
        tvSubTitle.setSingleLine();
        LayoutParams paramSubTitle = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramSubTitle.addRule(RelativeLayout.BELOW, ID_TITLE);
        paramSubTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramSubTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addView(tvSubTitle, paramSubTitle);
    }

    /**
     * 根据屏幕宽高比对header高度进行适配
     */
    private int getLayoutHeight() {
        // Starts from the default height and only switches when the measured ratio matches one of
        // two exact values.
        int headerHeight = LAYOUT_HEIGHT_DEFAULT;
        float factor = ScreenUtils.getScreenRatio(context);
        // These are exact float comparisons: only a ratio equal to 2.1111112F gives 624dp and only
        // exactly 2.0F gives 584dp. Any other value, such as 1.7777778F, keeps 504dp.
        if (factor == 2.1111112F) {
            headerHeight = LAYOUT_HEIGHT_XXHIGH;
        } else if (factor == 2.0F) {
            headerHeight = LAYOUT_HEIGHT_XHIGH;
        }
        return headerHeight;
    }

    @Override
    public RelativeLayout getRootLayout() {
        // Returns the full-screen root, which already holds the header and the content area.
        return rootLayout;
    }

    @Override
    public RelativeLayout getContentLayout() {

        // Returns the lower info area, which is itself a child of the root layout.
        return contentLayout;

    }
}
