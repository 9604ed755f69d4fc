/*
 * Pages one SquareDataFragment per entry of data, and the number of pages equals the list size.
 */
package cn.telmelin.health.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.telmelin.health.fragment.fragment.SquareDataFragment;

import java.util.List;

public class SquareSectionsPagerAdapter extends FragmentStatePagerAdapter {

    int id;
    private List<String> data;


    public SquareSectionsPagerAdapter(FragmentManager fm ,List<String> data) {
        super(fm);
        this.data = data;


    }

    @Override
    public Fragment getItem(int position) {
        System.out.println("------getitem-----9999");
        // Each entry must be a numeric string: Integer.parseInt throws NumberFormatException on
        // anything else, and its value becomes the fragment's argument.
        return SquareDataFragment.newInstance(Integer.parseInt(data.get(position)));

    }

    @Override
    public int getCount() {
        return data.size();
    }


}
