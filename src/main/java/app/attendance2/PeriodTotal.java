/*
 * Mutable pair of a period number and its total, kept as strings that default to empty.
 */
package app.attendance2;

public class PeriodTotal {
    String number = "";
    String total = "";

    public void setNumber(String n){
        number = n;
    }

    public void setTotal(String v){
        total = v;
    }

    public String getTotal(){
        return total;
    }
}
