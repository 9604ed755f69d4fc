package cn.telmelin.health.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "", onCreated = "")
public class CasesTableDb {
    @Column(name = "casesid", isId = true, autoGen = true, property = "NOT NULL")
    private int casesid;

    @Column(name = "casescontent")
    private String casescontent;

    /**
     * The no-argument constructor lets the ORM create instances when it reads rows.
     */
    public CasesTableDb() {
    }

    /**
     * casesid stays 0 here; with autoGen set, the key comes from the database.
     */
    public CasesTableDb(String casescontent) {
        this.casescontent = casescontent;
    }

    public int getCasesid() {
        return casesid;
    }

    public void setCasesid(int casesid) {
        this.casesid = casesid;
    }

    public String getCasescontent() {
        return casescontent;
    }

    public void setCasescontent(String casescontent) {
        this.casescontent = casescontent;
    }
}
