/*
 * Mutable holder for one cell's identifiers, radio type and signal strength, filled field by field
 * by CellInfoCollector.
 */
package unnamed;

public class CellRecord {
    public int cellId;
    public String mnc;
    public String mcc;
    public String radioType;
    public int lac;
    public int signalStrength;
}
