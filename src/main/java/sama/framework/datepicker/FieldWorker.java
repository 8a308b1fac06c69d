package sama.framework.datepicker;

/**
 * Type of a text field's worker slot; the field never assigns one.
 */
final class FieldWorker {
}
