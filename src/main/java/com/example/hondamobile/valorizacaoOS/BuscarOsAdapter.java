/*
 * Shows a list of service orders on a search screen and opens a follow-up screen when a row is
 * tapped. Each row shows the customer, order code, consultant, chassis, plate, year, vehicle and
 * formatted total, coloured by the order's status. The host fills the adapter through
 * setOrdensServico, and the list view then drives getCount, getItem and getView. The destination
 * given at construction decides which of three activities a tap starts.
 */
package com.example.hondamobile.valorizacaoOS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.linx.dmscore.util.DestinoFuncionalidadeEnum;

import com.example.hondamobile.R;
import com.example.hondamobile.apontamentos.ApontamentoServicoActivity;
import com.example.hondamobile.fichaComplementar.FichaComplementarMbbActivity;

import java.util.ArrayList;

import linx.lib.model.ordemServico.valorizacaoOs.OrdemServico;
import linx.lib.util.TextFormatter;

public class BuscarOsAdapter extends BaseAdapter {

    /**
     * Extra key for the whole OrdemServico object sent to ValorizacaoActivity, so that class must
     * be Serializable or Parcelable for putExtra to accept it.
     */
    public static final String EXTRA_ORDEM_SERVICO = "OrdemServico";

    /**
     * Text colour for status "A" and for every other status, parsed by Color.parseColor on each
     * bind.
     */
    public static final String COR_OS_ABERTA = "#000000",
            COR_OS_FECHADA = "#DCDCDC";

    /**
     * Starts as an empty list, so getCount returns 0 before setOrdensServico is called.
     */
    private ArrayList<OrdemServico> ordensServico;
    public LayoutInflater inflater;
    /**
     * Holds the application context rather than the activity, which is why every launch intent
     * below adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Fixed for the adapter's lifetime and read only inside the row click handler.
     */
    private DestinoFuncionalidadeEnum destinoFuncionalidade;

    public BuscarOsAdapter(Activity activity, DestinoFuncionalidadeEnum destinoFuncionalidade) {
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.context = activity.getApplicationContext();

        ordensServico = new ArrayList<>();

        this.destinoFuncionalidade = destinoFuncionalidade;
    }

    /**
     * Keeps the caller's list by reference; passing null makes the next getCount throw.
     */
    public void setOrdensServico(ArrayList<OrdemServico> ordensServico) {
        this.ordensServico = ordensServico;
    }

    @Override
    public int getCount() {
        return ordensServico.size();
    }

    @Override
    public Object getItem(int position) {
        return ordensServico.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay tied to an order when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false because the list view itself adds the returned row to the parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.busca_valorizacao_os_item,
                    parent, false);
        } else {
            // A recycled row gets its background reset to transparent before it is rebound.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        LinearLayout llItem = (LinearLayout) convertView
                .findViewById(R.id.llItem);
        FrameLayout flMaisResultados = (FrameLayout) convertView
                .findViewById(R.id.flMaisResultados);

        // Set on every call, so a recycled view always shows the item block and hides the "more
        // results" frame.
        llItem.setVisibility(View.VISIBLE);
        flMaisResultados.setVisibility(View.GONE);

        // A new holder is filled and stored as the tag on every call, so the views are looked up
        // each time.
        final ViewHolder vh = new ViewHolder();

        vh.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
        vh.tvNomeCliente = (TextView) convertView
                .findViewById(R.id.tvNomeCliente);
        vh.tvCodOs = (TextView) convertView.findViewById(R.id.tvCodOs);
        vh.tvConsultor = (TextView) convertView.findViewById(R.id.tvConsultor);
        vh.tvChassi = (TextView) convertView.findViewById(R.id.tvChassi);
        vh.tvPlaca = (TextView) convertView.findViewById(R.id.tvPlaca);
        vh.tvAnoFabModelo = (TextView) convertView
                .findViewById(R.id.tvAnoFabModelo);
        vh.tvVeiculo = (TextView) convertView.findViewById(R.id.tvVeiculo);
        vh.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);

        convertView.setTag(vh);

        final OrdemServico ordemServico = (OrdemServico) getItem(position);

        vh.tvNomeCliente.setText(ordemServico.getNomeCliente());
        vh.tvCodOs.setText(ordemServico.getCodigoOs());
        vh.tvConsultor.setText(ordemServico.getNomeConsultor());
        vh.tvChassi.setText(ordemServico.getChassi());
        vh.tvPlaca.setText(ordemServico.getPlaca());
        vh.tvAnoFabModelo.setText(ordemServico.getAnoFabricacaoModelo());
        vh.tvVeiculo.setText(ordemServico.getVeiculo());
        // Turns getTotal into a String, passes it through fromRealStringToDoubleString, then
        // formats the result as currency.
        vh.tvTotal.setText(TextFormatter.formatCurrency(TextFormatter
                .fromRealStringToDoubleString(String.valueOf(ordemServico
                        .getTotal()))));


        // "A" marks an open service order
        if (ordemServico.getStatus().equals("A")) {
            // Both branches set the colour of all eight text views, so a recycled row never keeps
            // the previous order's colour; a null status would throw here.
            vh.tvCodOs.setTextColor(Color.parseColor(COR_OS_ABERTA));

            vh.tvNomeCliente.setTextColor(Color.parseColor(COR_OS_ABERTA));
            vh.tvCodOs.setTextColor(Color.parseColor(COR_OS_ABERTA));
            vh.tvConsultor.setTextColor(Color.parseColor(COR_OS_ABERTA));
            vh.tvChassi.setTextColor(Color.parseColor(COR_OS_ABERTA));
            vh.tvPlaca.setTextColor(Color.parseColor(COR_OS_ABERTA));
            vh.tvAnoFabModelo.setTextColor(Color.parseColor(COR_OS_ABERTA));
            vh.tvVeiculo.setTextColor(Color.parseColor(COR_OS_ABERTA));
            vh.tvTotal.setTextColor(Color.parseColor(COR_OS_ABERTA));
        } else {
            vh.tvCodOs.setTextColor(Color.parseColor(COR_OS_FECHADA));

            vh.tvNomeCliente.setTextColor(Color.parseColor(COR_OS_FECHADA));
            vh.tvCodOs.setTextColor(Color.parseColor(COR_OS_FECHADA));
            vh.tvConsultor.setTextColor(Color.parseColor(COR_OS_FECHADA));
            vh.tvChassi.setTextColor(Color.parseColor(COR_OS_FECHADA));
            vh.tvPlaca.setTextColor(Color.parseColor(COR_OS_FECHADA));
            vh.tvAnoFabModelo.setTextColor(Color.parseColor(COR_OS_FECHADA));
            vh.tvVeiculo.setTextColor(Color.parseColor(COR_OS_FECHADA));
            vh.tvTotal.setTextColor(Color.parseColor(COR_OS_FECHADA));
        }

        // The listener captures the order bound in this call, and each rebind replaces it, so a
        // tap always acts on the row's current order.
        vh.llItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (destinoFuncionalidade == DestinoFuncionalidadeEnum.FichaComplementar){
                    Intent intent = new Intent(context, FichaComplementarMbbActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The order code must be all digits or parseInt throws NumberFormatException,
                    // e.g. "1042" becomes 1042, sent as an int under "nroOs".
                    intent.putExtra("nroOs", Integer.parseInt(ordemServico.getCodigoOs()));
                    context.startActivity(intent);
                }
                else if(destinoFuncionalidade == DestinoFuncionalidadeEnum.ApontamentoServicos){
                    // This screen gets the code as a long under "NRO_OS" plus four display
                    // strings, instead of the whole object.
                    Intent intent = new Intent(context, ApontamentoServicoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("NRO_OS", Long.parseLong(ordemServico.getCodigoOs()));
                    intent.putExtra("CLIENTE", ordemServico.getNomeCliente());
                    intent.putExtra("CONSULTOR", ordemServico.getNomeConsultor());
                    intent.putExtra("VEICULO", ordemServico.getVeiculo());
                    intent.putExtra("PLACA", ordemServico.getPlaca());
                    context.startActivity(intent);
                }
                else{
                    // Taken for every other destination value, including null, and sends the whole
                    // OrdemServico under EXTRA_ORDEM_SERVICO.
                    final Intent intent = new Intent(context, ValorizacaoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EXTRA_ORDEM_SERVICO, ordemServico);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views; getView creates a new one on every call and stores it as the view
     * tag.
     */
    private static class ViewHolder {
        public LinearLayout llItem;
        public TextView tvNomeCliente;
        public TextView tvCodOs;
        public TextView tvConsultor;
        public TextView tvChassi;
        public TextView tvPlaca;
        public TextView tvAnoFabModelo;
        public TextView tvVeiculo;
        public TextView tvTotal;
    }
}
