/*
 * Builds a UserDataModel from the locally stored SqlUserData rows, read through the shared
 * Constant.dbManager.
 */
package cn.telmelin.health.tools;

import cn.telmelin.health.model.SqlUserData;
import cn.telmelin.health.model.UserDataModel;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SqlStatements {




    public static UserDataModel queryUserData() throws DbException{
        UserDataModel userDataModel=new UserDataModel();

        // No condition is added, so the query selects every SqlUserData row.
        WhereBuilder builder = WhereBuilder.b();

        List<SqlUserData> userDataList = null;

        userDataList = Constant.dbManager.selector(SqlUserData.class).where(builder).findAll(); //查询全部

        if (userDataList != null ) {

            // Each row overwrites all seven fields, so with several rows the last one returned
            // wins; with a null list or no rows, the fresh, unfilled model is returned.
            for (SqlUserData info : userDataList) {
                userDataModel.setUser_id(info.getUser_id());
                userDataModel.setUser_im_key(info.getUser_im_key());
                userDataModel.setUser_type(info.getUser_type());
                userDataModel.setUser_head_img(info.getUser_head_img());
                userDataModel.setUser_nickname(info.getUser_nickname());
                userDataModel.setComman_grade(info.getComman_grade());
                // The phone value comes from getUser_phone, not from a getter named like the
                // setter.
                userDataModel.setPhone(info.getUser_phone());
            }
        }
        return userDataModel;
    }
}
