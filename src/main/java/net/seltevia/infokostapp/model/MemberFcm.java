package net.seltevia.infokostapp.model;

/**
 * Callers read only the inherited status or pass the response to Helper.getApiErrorMessage.
 */
public class MemberFcm extends ErrorResponse {

    /**
     * No args constructor for use in serialization
     *
     */
    public MemberFcm() {
    }

}
