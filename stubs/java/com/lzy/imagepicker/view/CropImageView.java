package com.lzy.imagepicker.view;

// Stand-in for the lzy ImagePicker library's crop view: only its frame shapes are named by the app.
public class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }
}
