/*
 * Mutable holder for one stored notification alarm; INTERVAL counts seconds and TARGET_TIME_MILLS
 * is epoch milliseconds.
 */
package ost.unityplugin;

public class AlarmData {
    public int		ID								= 0;
    public String 	ICON							= "";
    public String 	TITLE							= "";
    public String 	MSG								= "";
    public int 		INTERVAL						= 0;
    public boolean 	REPEAT							= false;
    public long 	TARGET_TIME_MILLS				= 0;
}
