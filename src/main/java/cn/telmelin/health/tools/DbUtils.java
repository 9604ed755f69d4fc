/*
 * Reads and writes CasesTableDb rows through the shared Constant.dbManager, selecting rows by the
 * casesid column. save is the only method that returns an id, which it finds again by the saved
 * casescontent value; the other methods each build a one-condition WhereBuilder on casesid.
 */
package cn.telmelin.health.tools;

import cn.telmelin.health.model.CasesTableDb;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DbUtils {


    /**
     * Saves the row, then reads it back by content to get its id; the newest matching row wins.
     */
    public int save(String casecontent) throws DbException{
        CasesTableDb casesTableDb=new CasesTableDb(casecontent);
        Constant.dbManager.save(casesTableDb);

        WhereBuilder b = WhereBuilder.b();
        b.and("casescontent", "=",casecontent);
        // orderBy with true sorts casesid descending, so when contents repeat (for example, ids 3
        // and 7 hold the same text) findFirst returns 7.
        CasesTableDb casesTableDbSelector=Constant.dbManager.selector(CasesTableDb.class).where(b).orderBy("casesid", true).findFirst();

        return casesTableDbSelector.getCasesid();
    }

    /**
     * Looks up one row by id and only prints its content; nothing is returned to the caller.
     */
    public  void selelctDB(int id) throws DbException{
        WhereBuilder b = WhereBuilder.b();
        b.and("casesid", "=",id);
        CasesTableDb casesTableDbSelector=Constant.dbManager.selector(CasesTableDb.class).where(b).findFirst();
        System.out.println("-------000----"+casesTableDbSelector.getCasescontent());
    }

    public  List<CasesTableDb> selelctDB() throws DbException{
        return Constant.dbManager.selector(CasesTableDb.class).findAll();
    }


    /**
     * Only the casescontent column is rewritten, on each row whose casesid equals id.
     */
    public  void updateTable(int id,String casesconten) throws DbException{
        WhereBuilder b = WhereBuilder.b();
        b.and("casesid", "=",id);
        KeyValue content = new KeyValue("casescontent",casesconten);
        Constant.dbManager.update(CasesTableDb.class,b,content);
    }

    public void delTableData(int id) throws DbException{
        WhereBuilder b = WhereBuilder.b();
        b.and("casesid", "=",id);
        Constant.dbManager.delete(CasesTableDb.class,b);
    }



}
