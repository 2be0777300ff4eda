package com.mall.dao;

import com.selvomex.dao.BaseDao;

import java.util.Map;

/** An application's DAO, in the package BaseDao looks for on the stack. */
public class MemberDao extends BaseDao {

    public void insert(Map<String, Object> member) {
        getSqlMapClientTemplate().insert("Member.insert", member);
    }

    public Map<?, ?> find(int id) {
        return (Map<?, ?>) getSqlMapClientTemplate().queryForObject("Member.find", id);
    }

    public Object badStep() {
        return getSqlMapClientTemplate().queryForObject("Member.badStep", 0);
    }
}
