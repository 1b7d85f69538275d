/*
 * Checks that an .xml script task run through ProcessEngineExample executes its Groovy text on
 * task completion, and that script errors propagate to the caller.
 */
package com.lc.ibps.bpmn.plugin.task.script.context;

import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.bpmn.example.ProcessEngineExample;

import groovy.lang.MissingPropertyException;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskscriptPluginContextTest {

	@Test
	void scriptTaskRunsTheElementTextOnTaskComplete(@TempDir File dir) throws Exception {
		File task = new File(dir, "task.xml");
		// The test expects the nested set element's text to run as part of the script; sum and
		// product reach the caller through setVariable, while the local s does not.
		Files.writeString(task.toPath(), "<script>def s = a + b\n<set>execution.setVariable('sum', s)</set>\n"
				+ "execution.setVariable('product', a * b)</script>");
		Map<String, Object> variables = ProcessEngineExample.run(task, new HashMap<>(Map.of("a", 3, "b", 4)), Map.of());
		// Only setVariable writes and the runner's default instanceId_ are added to the caller's
		// map.
		assertEquals(Map.of("a", 3, "b", 4, "instanceId_", "1001", "sum", 7, "product", 12), variables);

		Files.writeString(task.toPath(), "<script>missing + 1</script>");
		// An undefined name fails with Groovy's MissingPropertyException, which reaches the caller
		// uncaught.
		assertThrows(MissingPropertyException.class, () -> ProcessEngineExample.run(task, new HashMap<>(), Map.of()));
	}
}
