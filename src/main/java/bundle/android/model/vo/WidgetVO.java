/*
 * Serializable value object for a widget, where Gson puts the JSON keys "id" and "name" into
 * widget_id and title. It holds two separate field lists: the public fields list of Field_Type,
 * and the private mfields list of FieldVO that getFields and setFields read and write.
 */
package bundle.android.model.vo;

import bundle.android.model.vo.streaming.Field_Type;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WidgetVO implements Serializable {
    private int image;
    @SerializedName(value = "id")
    private int widget_id;
    private int client_id;
    private String url;
    @SerializedName(value = "name")
    private String title;
    private String description;
    /**
     * Kept as an int flag rather than a boolean; the accessors pass the value through unchanged.
     */
    private int is_active_mobile;
    private int widget_type_id;
	/**
	 * getFields and setFields never touch this list; read and write it directly.
	 */
	public ArrayList<Field_Type> fields;
    /**
     * Backing list for getFields and setFields; it stays null until setFields runs or
     * deserialization fills it.
     */
    private ArrayList<FieldVO> mfields;
    public String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getClient_id() {
        return client_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public WidgetVO() {
    }

    /**
     * Sets image, title and id through the setters; every other field keeps its default of 0 or
     * null.
     */
    public WidgetVO(int image, String title, int id) {
        this.setImage(image);
        this.setTitle(title);
        this.setId(id);
    }

    public int getImage() {
        return image;
    }

    public void setIsActiveMobile(int active) {
        this.is_active_mobile = active;
    }

    public int getIsActiveMobile() {
        return is_active_mobile;
    }

    public int getWidgetTypeId() {
        return widget_type_id;
    }

    public void setWidgetTypeId(int type_id) {
        this.widget_type_id = type_id;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return widget_id;
    }

    public void setId(int id) {
        this.widget_id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFields(ArrayList<FieldVO> fieldVOs) {
        this.mfields = fieldVOs;
    }

    public ArrayList<FieldVO> getFields() {
        return this.mfields;
    }
}
