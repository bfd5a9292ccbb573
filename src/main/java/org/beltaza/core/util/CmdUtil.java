/*
 * Runs shell commands by starting a shell process, writing each command and then "exit" to its
 * standard input, and waiting for it to end. A static initializer sets the shared os field once
 * from the os.name property, and exec reads it to pick the shell. The root methods start "su" with
 * standard error merged into standard output: execRootCmd returns the collected output,
 * execRootCmdSilent the exit status, and haveRoot builds on the silent form. Exceptions are
 * printed and swallowed, so callers see failure only through the returned value.
 */
package org.beltaza.core.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;

import org.beltaza.core.entity.Os;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CmdUtil {

    private static Logger logger = LoggerFactory
            .getLogger(CmdUtil.class);

    /**
     * Stays Unknow when os.name contains neither "window" nor "linux", for example on macOS.
     */
    public static Os os = Os.Unknow;

    static {
        String osName = System.getProperty("os.name");
        // Lowercasing with a fixed English locale keeps the match from depending on the default
        // locale; "Windows 10" becomes "windows 10" and matches "window".
        if (osName.toLowerCase(Locale.ENGLISH).indexOf("window") != -1) {
            os = Os.Window;
        } else if (osName.toLowerCase(Locale.ENGLISH).indexOf("linux") != -1) {
            os = Os.Linux;
        }
    }

    /**
     * Output lines are read on a separate thread and sent to the debug log rather than appended to
     * the returned string.
     */
    public static String exec(String cmd) {
        StringBuffer result = new StringBuffer();
        result.append("result: ");

        // A command that StringUtil.isEmpty rejects returns just the prefix, and no process is
        // started.
        if (StringUtil.isEmpty(cmd)) {
            return result.toString();
        }

        Process process = null;
        DataOutputStream dos = null;
        BufferedReader bufferedReader = null;

        try {

            StringBuffer cmdSb = new StringBuffer();
            if (os == Os.Window) {
                cmdSb.append("cmd ");
            } else {
                // Every non-Windows value, Unknow included, falls back to /bin/sh.
                cmdSb.append("/bin/sh");
            }
            ProcessBuilder processBuilder = new ProcessBuilder(cmdSb.toString());
            process = processBuilder.start();
            OutputStream outputStream = process.getOutputStream();
            dos = new DataOutputStream(outputStream);

            InputStream inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream));

            dos.writeBytes(cmd + "\n");
            dos.flush();

            // A final copy is needed because the anonymous Runnable can capture only effectively
            // final locals, and bufferedReader is reassigned.
            final BufferedReader finalBufferedReader = bufferedReader;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String str;
                        while ((str = finalBufferedReader.readLine()) != null) {
                            logger.debug(str);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }).start();

            // Without "exit" the shell would keep waiting for input, and waitFor below would never
            // return.
            dos.writeBytes("exit\n");
            dos.flush();

            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any exception while closing the streams or destroying the process is ignored.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }

        return result.toString();
    }

    /**
     * Each line of output or error follows the prefix with its own newline, so a command printing
     * "ok" returns "result: ok\n".
     */
    public static String execRootCmd(String cmd) {
        StringBuffer result = new StringBuffer();
        result.append("result: ");

        if (StringUtil.isEmpty(cmd)) {
            return result.toString();
        }

        Process process = null;
        DataOutputStream dos = null;
        BufferedReader dis = null;

        try {
            process = new ProcessBuilder("su").redirectErrorStream(true).start();//切换到root帐号
            OutputStream outputStream = process.getOutputStream();
            dos = new DataOutputStream(outputStream);

            InputStream inputStream = process.getInputStream();
            dis = new BufferedReader(new InputStreamReader(inputStream));

            dos.writeBytes(cmd + "\n");
            dos.flush();
            // the shell must be told to exit before its output can reach end of stream
            dos.writeBytes("exit\n");
            dos.flush();

            String str;
            // Reading the merged stream to the end before waitFor keeps the child from stalling on
            // a full pipe.
            while ((str = dis.readLine()) != null) {
                result.append(str).append("\n");
            }

            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (dis != null) {
                    dis.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }

        return result.toString();
    }

    /**
     * Commands run in order in one root shell; their output and error lines follow "result: ".
     */
    public static String execRootCmd(String[] cmds) {
        StringBuffer result = new StringBuffer();
        result.append("result: ");

        // An array that ArrayUtil.isEmpty rejects returns just the prefix without starting su.
        if (ArrayUtil.isEmpty(cmds)) {
            return result.toString();
        }

        Process process = null;
        DataOutputStream dos = null;
        BufferedReader dis = null;

        try {
            process = new ProcessBuilder("su").redirectErrorStream(true).start();
            OutputStream outputStream = process.getOutputStream();
            dos = new DataOutputStream(outputStream);

            InputStream inputStream = process.getInputStream();
            dis = new BufferedReader(new InputStreamReader(inputStream));

            // Every command runs in the same shell, so state such as a changed directory carries
            // into later commands.
            for (String cmd : cmds) {
                dos.writeBytes(cmd + "\n");
                dos.flush();
            }

            dos.writeBytes("exit\n");
            dos.flush();

            String str;
            while ((str = dis.readLine()) != null) {
                result.append(str).append("\n");
            }

            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (dis != null) {
                    dis.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }

        return result.toString();
    }

    public static int execRootCmdSilent(String cmd) {
        // -1 marks an empty command or an exception, apart from shell exit codes, which are never
        // negative.
        int result = -1;
        if (StringUtil.isEmpty(cmd)) {
            return  result;
        }

        Process process = null;
        DataOutputStream dos = null;

        try {
            process = new ProcessBuilder("su").redirectErrorStream(true).start();
            OutputStream outputStream = process.getOutputStream();
            dos = new DataOutputStream(outputStream);
            dos.writeBytes(cmd + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            // Output is drained and discarded so the shell cannot block on a full pipe before it
            // exits.
            while (process.getInputStream().read() != -1) {
            }
            process.waitFor();
            // A bare exit makes the shell end with the last command's status, so this is that
            // command's exit code, or su's own code if it refused.
            result = process.exitValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Only a root shell that ran the test command and exited with 0 counts as root.
     */
    public static boolean haveRoot() {
        return execRootCmdSilent("echo test") == 0;
    }
}
