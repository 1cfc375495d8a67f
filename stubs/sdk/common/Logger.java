// Stand-in for the QN/Yolanda scale SDK's logger, under the flattened package "common" some SDK files import: the same as log.Logger.
package common;

public class Logger extends log.Logger {
}
