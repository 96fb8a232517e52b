/*
 * Holds four money totals, recorded and approved savings and spend, as primitive doubles that
 * start from nullable inputs, are scaled by an optional rate and are accumulated in place through
 * add.
 */
package com.jalvolio.model.pm;

public class SpendSavingsSums {
  private double recordedSavings, recordedSpend, approvedSavings, approvedSpend;

  public SpendSavingsSums() {
    this.recordedSavings = this.recordedSpend = this.approvedSavings = this.approvedSpend = 0;
  }

  /**
   * Argument order is approved savings, approved spend, recorded savings, recorded spend, which
   * differs from the field order; a null amount counts as 0.
   */
  public SpendSavingsSums(Double approvedSavings, Double approvedSpend, Double recordedSavings, Double recordedSpend, double conversionRate) {
    this.recordedSavings = (recordedSavings == null ? 0D : recordedSavings);
    this.recordedSpend = (recordedSpend == null ? 0D : recordedSpend);
    this.approvedSavings = (approvedSavings == null ? 0D : approvedSavings);
    this.approvedSpend = (approvedSpend == null ? 0D : approvedSpend);
    // Amounts are multiplied only when the rate is not exactly 1, e.g. spend 200 at rate 0.5
    // becomes 100, while a null amount stays 0.
    if (conversionRate != 1) {
      this.recordedSavings *= conversionRate;
      this.recordedSpend *= conversionRate;
      this.approvedSavings *= conversionRate;
      this.approvedSpend *= conversionRate;
    }
  }

  public double getApprovedSavings() {
    return approvedSavings;
  }

  public double getApprovedSpend() {
    return approvedSpend;
  }

  public double getRecordedSavings() {
    return recordedSavings;
  }

  public double getRecordedSpend() {
    return recordedSpend;
  }

  public boolean equals(Object o) {
    if ( !(o instanceof SpendSavingsSums) ) return false;
    SpendSavingsSums sums = (SpendSavingsSums) o;
    // Compares all four totals with exact double equality, so values that differ only by rounding
    // are unequal.
    return (this.approvedSavings == sums.getApprovedSavings()
        && this.approvedSpend == sums.getApprovedSpend()
        && this.recordedSavings == sums.getRecordedSavings()
        && this.recordedSpend == sums.getRecordedSpend());
  }

  public int hashCode() {
    // Sums the hash codes of each total's decimal text, so equal totals give equal hashes.
    return Double.toString(approvedSavings).hashCode() + Double.toString(approvedSpend).hashCode()
            + Double.toString(recordedSavings).hashCode() + Double.toString(recordedSpend).hashCode();
  }


  public void add(SpendSavingsSums sums) {
    // A null argument is ignored; otherwise each of the four totals of this object grows by the
    // matching total of the argument.
    if (sums == null) return;
    this.recordedSavings += sums.getRecordedSavings();
    this.recordedSpend += sums.getRecordedSpend();
    this.approvedSavings += sums.getApprovedSavings();
    this.approvedSpend += sums.getApprovedSpend();
  }
}
