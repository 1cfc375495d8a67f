// Stand-in for the QN/Yolanda scale SDK's logger, under the flattened package "logging" some SDK files import: the same as log.Logger.
package logging;

public class Logger extends log.Logger {
}
