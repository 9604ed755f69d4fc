package cn.telmelin.health.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.telmelin.health.fragment.fragment.InformationDataFragment;

import java.util.List;

/**
 * 资讯: 每个频道 id 一页
 */
public class InforamtionSectionsPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> data;

    public InforamtionSectionsPagerAdapter(FragmentManager fm, List<String> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        return InformationDataFragment.newInstance(Integer.parseInt(data.get(position)));
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
