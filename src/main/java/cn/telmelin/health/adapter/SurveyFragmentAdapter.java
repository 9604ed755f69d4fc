/*
 * Binds survey list rows: each row shows the date part of the creation time and a badge that marks
 * whether the survey has been read.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.SurveyFragmentModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SurveyFragmentAdapter extends BaseQuickAdapter<SurveyFragmentModel, BaseViewHolder> {
    public SurveyFragmentAdapter() {
        super(R.layout.survey_fragment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SurveyFragmentModel item) {
        // The time string needs at least ten characters, or substring throws
        // StringIndexOutOfBoundsException.
        helper.setText(R.id.timer,item.getQuestionnaire_survey_create_time().substring(0,10));
        System.out.println(item.getIs_read()+"--------isreadaaaaaa");
        // Only -1 shows the badge; 1 and every other value hide it.
        if (item.getIs_read()==1){
            helper.setVisible(R.id.survey_jiaobiao,false);
        }else if (item.getIs_read()==-1){
            helper.setVisible(R.id.survey_jiaobiao,true);
        }else {
            helper.setVisible(R.id.survey_jiaobiao,false);
        }

    }
}
