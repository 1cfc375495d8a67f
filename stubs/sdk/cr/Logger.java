// Stand-in for the QN/Yolanda scale SDK's logger, under the flattened package "cr" some SDK files import: the same as log.Logger.
package cr;

public class Logger extends log.Logger {
}
