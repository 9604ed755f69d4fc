package com.lzy.imagepicker.bean;

import java.io.Serializable;

// Stand-in for the lzy ImagePicker library's picked picture.
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public String mimeType;
    public long addTime;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() { return path == null ? 0 : path.hashCode(); }
}
