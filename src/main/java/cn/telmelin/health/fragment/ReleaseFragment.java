package cn.telmelin.health.fragment;

import android.support.v4.app.Fragment;

/**
 * 发布页：底部"发布"按钮直接打开 ChooseUploadTypeActivity，这里只接收 MainActivity 转发的结果。
 */
public class ReleaseFragment extends Fragment {
}
