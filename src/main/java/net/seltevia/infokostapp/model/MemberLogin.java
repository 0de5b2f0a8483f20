package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberLogin extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Member> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public MemberLogin() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Member> getResult() {
        return result;
    }

}
