/*
 * A registration response that adds one int flag, fake_user, to BaseResp.
 */
package com.garvefen.mobiyy.resp;

public class RegisterResp extends BaseResp {
    public int fake_user;

    public int getFake_user() {
        return fake_user;
    }

    public void setFake_user(int fake_user) {
        this.fake_user = fake_user;
    }

}
