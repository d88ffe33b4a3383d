package com.dravovo.mdroid.model;

import java.io.Serializable;

/**
 * 菜单项：图标/资源ID、名称、值、颜色，多选时记录是否选中
 */
public class MenuParamInfo implements Serializable {

    private int id;
    private String name;
    private Object value;
    private int color;
    private boolean checked = false;

    public MenuParamInfo(int id, String name, Object value, int color) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
