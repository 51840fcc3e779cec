/*
 * Jackson-mapped visitor entry; InviteUserAdapter shows its nick and logo in each row.
 */
package com.zenrolio.mobile.invite.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Vistor {
    public String user_id;
    public String nick;
    public String logo;
    public String isfollowed;


}
