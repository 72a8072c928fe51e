/*
 * Holds one grade-calculation row of a mark as six raw attribute strings. ReportCardHandler fills
 * it through the setters, and GradeCalcAdapter reads the package-private fields directly.
 */
package gradebook;

public class AssignmentGradeCalc {
    /**
     * There are no getters, so code outside this package cannot read these values.
     */
    String type;
    String weight;
    String points;
    String pointsPossible;
    String weightedPct;
    String calculatedMark;

    public void setCalculatedMark(String calculatedMark) {
        this.calculatedMark = calculatedMark;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setPointsPossible(String pointsPossible) {
        this.pointsPossible = pointsPossible;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeightedPct(String weightedPct) {
        this.weightedPct = weightedPct;
    }
}
