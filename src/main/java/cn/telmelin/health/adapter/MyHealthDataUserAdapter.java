/*
 * Fills a personal health profile card for each family member record. The card shows age from the
 * birth date, marriage status, height, weight and up to three disease names. It also shows family
 * history, medical history, diagnosis, name, gender and a badge controlled by a flag. Two fields
 * are rewritten by every bind and act only as scratch space for the current row.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.ChaFamilyModel;
import cn.telmelin.health.tools.AgeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 个人详情界面的adapter
 */
public class MyHealthDataUserAdapter extends BaseQuickAdapter<ChaFamilyModel, BaseViewHolder> {

    /**
     * Holds the disease list of the row currently being bound; it is overwritten on each convert
     * call and carries no per-row state.
     */
    private List<ChaFamilyModel.ThirdInfor> thirdInfor;
    /**
     * Size of that list, also overwritten on each bind.
     */
    private int size;

    public MyHealthDataUserAdapter() {
        super(R.layout.user_healthdata_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChaFamilyModel item) {
        // Age comes from AgeUtils.getAgeFromBirthTime on the stored birth value and gets the
        // suffix 岁.
        helper.setText(R.id.age, AgeUtils.getAgeFromBirthTime(item.getFamily_data_birth()) + "岁");

        // Marriage state 1 shows 已婚 and 2 shows 未婚; other values set no text.
        if (item.getMarriage_state() == 1) {
            helper.setText(R.id.marry, "已婚");
        } else if (item.getMarriage_state()==2) {
            helper.setText(R.id.marry, "未婚");
        }

        // Units are appended as text, e.g. height 170 gives "170cm" and weight 60 gives "60kg".
        helper.setText(R.id.height, item.getHeight() + "cm");
        helper.setText(R.id.weight, item.getWeight() + "kg");

        // getThirdInfor must return a non-null list, since size() is called on it directly below.
        thirdInfor = item.getThirdInfor();
        // One to three disease names fill the slots in order, and unused slots are hidden. Sizes
        // above three show the first three.
        if (thirdInfor.size() != 0) {
            System.out.println("---gggg---" + thirdInfor.size());
            size = thirdInfor.size();
            if (size == 1) {
                helper.setVisible(R.id.diseasename1, true);
                helper.setVisible(R.id.diseasename2, false);
                helper.setVisible(R.id.diseasename3, false);

                helper.setText(R.id.diseasename1, thirdInfor.get(0).getCase_third_classification_name());
            } else if (size == 2) {
                helper.setVisible(R.id.diseasename1, true);
                helper.setVisible(R.id.diseasename2, true);
                helper.setVisible(R.id.diseasename3, false);

                helper.setText(R.id.diseasename1, thirdInfor.get(0).getCase_third_classification_name());
                helper.setText(R.id.diseasename2, thirdInfor.get(1).getCase_third_classification_name());
            } else if (size >= 3) {
                helper.setVisible(R.id.diseasename1, true);
                helper.setVisible(R.id.diseasename2, true);
                helper.setVisible(R.id.diseasename3, true);

                helper.setText(R.id.diseasename1, thirdInfor.get(0).getCase_third_classification_name());
                helper.setText(R.id.diseasename2, thirdInfor.get(1).getCase_third_classification_name());
                helper.setText(R.id.diseasename3, thirdInfor.get(2).getCase_third_classification_name());
            }
        } else {
            System.out.println("---gggg------else-------");
            // An empty disease list shows a single 无 in the first slot and hides the other two.
            helper.setVisible(R.id.diseasename1, true);
            helper.setVisible(R.id.diseasename2, false);
            helper.setVisible(R.id.diseasename3, false);
            helper.setText(R.id.diseasename1, "无");
        }
        // Family history, medical history and diagnosis are set straight from the model without
        // null handling.
        helper.setText(R.id.history, item.getFamily_history());
        helper.setText(R.id.treatment, item.getMedical_history());
        helper.setText(R.id.result, item.getDiagnosis());

        helper.setText(R.id.user_name, item.getFamily_name());
        helper.setText(R.id.user_sex, item.getFamily_gender());


        // The badge is shown only when the flag equals -1; every other value hides it.
        if (item.getIs_show_jiaobiao()==-1) {
            helper.setVisible(R.id.people_jiaobiao, true);
        } else {
            helper.setVisible(R.id.people_jiaobiao,false);
        }

    }
}
