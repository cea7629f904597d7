package com.melbevio.model;

/**
 * Select Option for Complain choosing
 */

public class SelectOption extends BaseModel {

    /**
     * Both fields start null. The id is kept as a string, so it keeps its exact text, leading
     * zeros included.
     */
    public String  optionId;
    public String optionName;

    /**
     * Get the option ID
     * @return Option ID chosen
     */
    public String getOptionId() {
        return optionId;
    }

    /**
     * Get Option Name
     * @return Option name selected
     */
    public String getOptionName() {
        return optionName;
    }


    /**
     * Set the optionID
     * @param optionId setting option Id
     */
    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    /**
     * Set the Option Name
     * @param optionName option name
     */
    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }
}
