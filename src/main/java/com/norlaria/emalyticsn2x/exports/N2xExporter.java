package com.norlaria.emalyticsn2x.exports;

import com.norlaria.emalyticsn2x.BTypeFormat;
import com.norlaria.emalyticsn2x.IStationAccess;
import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.util.JsonUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.baja.job.BJob;

/**
 * Creates n2x-export models from Niagara station components and writes them to JSON.
 *
 */
public class N2xExporter
{

	/**
	 * Create an in-memory N2xModel from the given station access and export options.
	 *
	 * @param assetsRoot encoded ord of the assets root
	 * @param opts     export configuration
	 * @param station  station access
	 * @param job      optional job context for progress and logging (can be null)
	 * @return the assembled model
	 */
	public N2xModel exportAll(String assetsRoot, BExportOptions opts, IStationAccess station, BJob job)
	{
		// Builds the whole model in memory before anything is written. Progress steps are 20, 50
		// and 80 when a job is given.
		N2xModel m = new N2xModel();
		// version and station information
		m.n2xVersion = N2xModel.MODEL_VERSION;
		m.station = new N2xModel.Station();
		m.station.name = station.getStationName();
		// This is a fixed value, not read from the station.
		m.station.minNiagaraVersion = "4.15";
		// assets root
		m.assetsRoot = assetsRoot;

		// namespaces
		m.namespaces = opts.namespacesAsList()
				.stream().map(x -> {
					// Each namespace id from the options becomes an entry with an empty
					// description.
					N2xModel.Namespace space = new N2xModel.Namespace();
					space.id = x;
					space.description = "";
					return space;
				}).collect(Collectors.toList());

		if (job != null)
		{
			job.progress(20);
		}
		// nodes/components
		m.nodes = station.collectNodes(opts.pathsAsList(), opts.getExportFilteredTypes(), opts.typesAsList(), BTypeFormat.moduleType, opts.getExportProperties(), opts.namespacesAsList());

		if (job != null)
		{
			// This count includes nested child nodes, not just the top-level list.
			job.log().message("Collected nodes: " + nodeCount(m.nodes));
		}
		if (job != null)
		{
			job.progress(50);
		}
		// links/wires
		if (opts.getExportLinks())
		{
			// Wires are collected from the nodes already gathered, so this must run after
			// collectNodes.
			m.wires = station.collectWires(m.nodes);
		}

		if (job != null)
		{
			job.log().message("Collected links: " + m.wires.size());
		}
		if (job != null)
		{
			job.progress(80);
		}

		// relations/tags
		if (opts.getExportRelations())
		{
			// Relations are also derived from the collected nodes and depend on collectNodes
			// having run first.
			m.relations = station.collectRelations(m.nodes);
		}

		if (job != null)
		{
			job.log().message("Collected relations: " + m.relations.size());
		}

		return m;
	}

	/**
	 * Write model as JSON to the provided writer (UTF-8 recommended by caller).
	 */
	public void write(Writer out, N2xModel model)
			throws IOException
	{
		JsonUtil.write(out, model);
	}

	/**
	 * Write model as JSON to the provided output stream using UTF-8.
	 */
	public void write(OutputStream out, N2xModel model)
			throws IOException
	{
		// The writer wraps the stream without closing it. Closing the stream is left to the
		// caller.
		write(new OutputStreamWriter(out, StandardCharsets.UTF_8), model);
	}

	/**
	 * Calculation of number of collected nodes, children included.
	 *
	 * @param nodes nodes to count
	 * @return total number of non-null nodes
	 */
	private int nodeCount(List<N2xModel.Node> nodes)
	{
		// A null or empty list counts as 0, which also ends the recursion at leaf nodes.
		if ((nodes == null) || nodes.isEmpty())
		{
			return 0;
		}
		// Null entries are skipped. For example, [A with children [B, C, null], D] counts A as
		// 1+2=3 and D as 1, for a total of 4.
		return nodes.stream()
				.filter(Objects::nonNull)
				.mapToInt(n -> 1 + nodeCount(n.nodes))
				.sum();
	}

}
