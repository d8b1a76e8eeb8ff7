/*
 * Pairs one NewsTabBean.DataBean with a checked flag, so a tab entry can carry its selection state
 * alongside its data.
 */
package zykj.com.translate.bean;

public class NewsTabBeanComprehensive {
    private boolean checked;
    private NewsTabBean.DataBean dataBean;
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public NewsTabBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(NewsTabBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
