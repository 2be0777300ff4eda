package com.mall.biz;

import com.mall.dao.MemberDao;

import java.util.Map;

/** An application's business class, in the package BaseDao looks for on the stack. */
public class MemberBiz {

    private final MemberDao memberDao;

    public MemberBiz(MemberDao memberDao) {
        this.memberDao = memberDao;
    }

    public Map<?, ?> findMember(int id) {
        return memberDao.find(id);
    }
}
