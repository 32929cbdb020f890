/*
 * One business sector with an id and a title. selected is a string flag with a setter, so a
 * selection is kept on the object itself.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetBizSectors;

public class Data {

    private String id;
    private String title;
    private String selected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

}
