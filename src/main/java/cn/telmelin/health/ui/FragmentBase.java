package cn.telmelin.health.ui;

import android.support.v4.app.Fragment;

/**
 * 资讯、广场分页 Fragment 的基类。
 */
public class FragmentBase extends Fragment {
}
